// Stand-in for Minecraft's FoodData (the host): hunger and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustionLevel;

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    public void setExhaustion(float exhaustion) {
        exhaustionLevel = exhaustion;
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }
}
