package zaltara.graphiccalculator;

// Skeleton: the graph3d part writes its content.
public class Texture
{
    public Texture(Graph3dActivity activity, String text, float a, float b, int axis, int slot) {}

    public void draw(float[] mvpMatrix) {}
}
