// Stand-in for Minecraft's Language (the host): en_us texts read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import host.Packs;

public final class Language {
    private static Language instance;

    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        for (URL url : Packs.list("assets", "lang", ".json").entrySet().stream()
                .filter(e -> e.getKey().getPath().equals("en_us")).map(Map.Entry::getValue).toList()) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                // A lang file that cannot be read or parsed throws here, while Minecraft's default
                // language logs the failure and keeps going.
                throw new IllegalStateException("Cannot read " + url, e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    /** The text for {@code key} with its {@code %s}, {@code %d} and {@code %n$s} replaced by the arguments. */
    public String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1 && j < pattern.length() && pattern.charAt(j) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j++;
            } else {
                j = i + 1;
            }
            char kind = j < pattern.length() ? pattern.charAt(j) : ' ';
            if (kind == '%') {
                out.append('%');
            } else if (kind == 's' || kind == 'd') {
                int at = index >= 0 ? index : next++;
                // An argument index past the end gives an empty string here, while Minecraft's
                // translatable text fails the format and shows the pattern unformatted.
                Object arg = at < args.length ? args[at] : "";
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            } else {
                // Other specifiers such as %.1f stay in the text as written, while Minecraft's
                // language loader rewrites %d and %f forms to %s when it reads the file.
                out.append(pattern, i, j + 1);
            }
            i = j;
        }
        return out.toString();
    }
}
