package zaltara.graphiccalculator;

// Skeleton: the graph3d part writes its content.
public class Axis
{
    public Axis(Graph3dActivity activity) {}

    public void draw(float[] mvpMatrix) {}
}
