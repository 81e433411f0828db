package zaltara.graphiccalculator;

/**
 * Implementers choose how duration, delay, size, offsets and color apply.
 */
public interface CustomToast {
    void customToast(int duration, long delay, String text, float textSizePx, int Xoffset, int Yoffset, int color);
}
