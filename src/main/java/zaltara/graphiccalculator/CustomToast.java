package zaltara.graphiccalculator;

/**
 * Implementers choose how duration, delay, size, gravity and offsets apply.
 */
public interface CustomToast {
    void customToast(int duration, long delay, String text, float textSize, int gravity, int xOffset, int yOffset);
}
