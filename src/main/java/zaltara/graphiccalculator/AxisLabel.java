package zaltara.graphiccalculator;

// Skeleton: the graph3d part writes its content.
public class AxisLabel
{
    public AxisLabel(Graph3dActivity activity, int slot) {}

    public void draw(float[] mvpMatrix) {}
}
