// Part of the stand-in host: finds pack files (assets/ and data/) on the classpath and in extra pack folders.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;

/** The game's packs: the classpath first (built in), then extra pack folders, later ones overriding. */
public final class Packs {
    /** Extra datapack / resource-pack folders, each holding {@code data/} and/or {@code assets/}. */
    public static final List<Path> EXTRA = new ArrayList<>();
    private static final Map<Path, List<String>> JAR_ENTRIES = new ConcurrentHashMap<>();

    private Packs() {
    }

    /**
     * Every file {@code <type>/<namespace>/<directory>/<path><suffix>}, keyed {@code namespace:path}.
     * {@code type} is {@code assets} or {@code data}.
     */
    public static Map<ResourceLocation, URL> list(String type, String directory, String suffix) {
        Map<ResourceLocation, URL> last = new LinkedHashMap<>();
        listAll(type, directory, suffix).forEach((id, urls) -> last.put(id, urls.getLast()));
        return last;
    }

    /** Like {@link #list}, with every pack's copy of each file, in pack order. */
    public static Map<ResourceLocation, List<URL>> listAll(String type, String directory, String suffix) {
        Map<ResourceLocation, List<URL>> found = new LinkedHashMap<>();
        for (Path root : classpath()) {
            if (Files.isDirectory(root)) {
                scanFolder(root, type, directory, suffix, found);
            } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                scanJar(root, type, directory, suffix, found);
            }
        }
        for (Path root : EXTRA) {
            scanFolder(root, type, directory, suffix, found);
        }
        return found;
    }

    /** The classpath's roots (folders and jars): the system class path, or the loader's own when it has one. */
    public static List<Path> classpath() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            roots.add(Path.of(entry));
        }
        for (ClassLoader loader = Packs.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    try {
                        roots.add(Path.of(url.toURI()));
                    } catch (URISyntaxException | IllegalArgumentException e) {
                        // not a local file: no packs there
                    }
                }
            }
        }
        return List.copyOf(roots);
    }

    /** The file {@code <type>/<namespace>/<path>} of the last pack that has it, or null. */
    public static URL find(String type, ResourceLocation id) {
        int slash = id.getPath().lastIndexOf('/');
        String directory = slash < 0 ? "" : id.getPath().substring(0, slash);
        String name = id.getPath().substring(slash + 1);
        return list(type, directory, "").get(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), name));
    }

    private static void scanFolder(Path root, String type, String directory, String suffix, Map<ResourceLocation, List<URL>> found) {
        Path base = root.resolve(type);
        if (!Files.isDirectory(base)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path dir = directory.isEmpty() ? ns : ns.resolve(directory);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String rel = dir.relativize(file).toString().replace(File.separatorChar, '/');
                        add(found, ns.getFileName().toString(), rel, suffix, file.toUri().toURL());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void scanJar(Path jar, String type, String directory, String suffix, Map<ResourceLocation, List<URL>> found) {
        for (String name : JAR_ENTRIES.computeIfAbsent(jar, Packs::packEntries)) {
            String[] parts = name.split("/", 3);
            if (parts.length < 3 || !parts[0].equals(type)) {
                continue;
            }
            String prefix = directory.isEmpty() ? "" : directory + "/";
            if (parts[2].startsWith(prefix)) {
                try {
                    add(found, parts[1], parts[2].substring(prefix.length()), suffix, new URL("jar:" + jar.toUri() + "!/" + name));
                } catch (MalformedURLException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    /** The jar's files under assets/ and data/. */
    private static List<String> packEntries(Path jar) {
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if ((name.startsWith("assets/") || name.startsWith("data/")) && !name.endsWith("/")) {
                    names.add(name);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    private static void add(Map<ResourceLocation, List<URL>> found, String namespace, String rel, String suffix, URL url)
            throws MalformedURLException {
        if (rel.endsWith(suffix)) {
            ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + rel.substring(0, rel.length() - suffix.length()));
            if (id != null) {
                found.computeIfAbsent(id, k -> new ArrayList<>()).add(url);
            }
        }
    }
}
