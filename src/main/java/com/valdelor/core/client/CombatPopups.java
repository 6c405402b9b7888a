package com.valdelor.core.client;

import com.valdelor.core.network.CombatPopupPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Client-side store of active floating combat popups. */
public final class CombatPopups {
    public static final int LIFETIME_TICKS = 36;

    private static final List<Popup> ACTIVE = new ArrayList<>();

    private CombatPopups() {}

    public static void add(CombatPopupPayload payload, long gameTime) {
        // Adding the entity, the tick and the list size gives popups that land on the same entity
        // in the same tick different drift values.
        int hash = payload.entityId() * 31 + Long.hashCode(gameTime) + ACTIVE.size() * 17;
        // Java's % keeps the sign, so drift ranges from -30/14 to 10/14. A hash of 45 gives (3 −
        // 10)/14 = -0.5.
        float drift = ((hash % 21) - 10) / 14f;
        if (payload.badge() == CombatPopupPayload.BADGE_FLAME) {
            // Keep these popups pushed clearly to one side.
            drift = drift >= 0f ? Math.max(0.7f, drift) : Math.min(-0.7f, drift);
        } else if (payload.badge() == CombatPopupPayload.BADGE_DICE) {
            // The dice report sits straight above its entity, no sideways scatter.
            drift = 0f;
        } else if (payload.secondary()) {
            // Secondary numbers float the opposite way to the main popup so
            // the two read as separate rolls.
            drift = -drift;
        }
        ACTIVE.add(new Popup(payload, gameTime, drift));
    }

    public static List<Popup> current(long gameTime) {
        Iterator<Popup> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            // The strict > keeps a popup through age 36; the renderer hides it once life reaches
            // 1.
            if (gameTime - iterator.next().startTick() > LIFETIME_TICKS) {
                iterator.remove();
            }
        }
        // Returns a snapshot, so add() or clear() during iteration does not disturb the caller.
        return List.copyOf(ACTIVE);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    public record Popup(CombatPopupPayload payload, long startTick, float drift) {
        public int entityId() {
            return payload.entityId();
        }

        public float age(long gameTime, float partialTick) {
            return (gameTime - startTick) + partialTick;
        }
    }
}
