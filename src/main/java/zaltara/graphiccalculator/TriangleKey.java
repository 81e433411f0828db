package zaltara.graphiccalculator;

// Skeleton: the graph3d part writes its content.
public class TriangleKey
{
    static int[][] triangleKey = new int[256][16];
}
