/*
 * Builds a triangle mesh of the surface where a sampled function changes sign, using marching
 * cubes over a grid of size cells per axis mapped onto [-1, 1]. drawCoords splits the postfix
 * tokens into integer codes and numeric constants, has Functions.calculateWValues sample the
 * function on the grid, and then either starts one marchingCubeRunnable per core or runs the same
 * cell loop inline. The threads share only the static rowNumber counter, which hands out y-layers
 * one at a time. Each thread also owns its own slot in the vertex and count arrays, and these are
 * joined in thread order at the end. rowNumber must be reset before any thread starts, and
 * Main3DGraphActivity.stop is polled throughout so the work can be abandoned.
 */
package zaltara.graphiccalculator;

@SuppressWarnings("ALL")
public class MarchingCubes {

    /**
     * The row number is used for multi-threading, it is the only value threads compete for. Each
     * thread takes the next row through the synchronized getRowNumber function to prevent race
     * conditions.
     */
    public static int rowNumber;
    /**
     * Returns the current value and then increments it, so the first call after a reset yields 0
     * and each row number is handed out once. Callers treat any result at or above size as the end
     * of the work.
     */
    public static synchronized int getRowNumber() {
        return (rowNumber++);
    }
    /**
     * Worker that meshes whole y-layers of the grid. It keeps pulling row numbers from
     * getRowNumber until they reach size, appends every vertex it finds to its own slot
     * tempTriangles[threadIndex], and keeps the used length in triangleCounts[threadIndex].
     * Workers only touch their own slots, and drawCoords reads the slots after join.
     */
    public static class marchingCubeRunnable implements Runnable {

        /**
         * Sampled values indexed [x][y][z]. Each cell also reads its corners at index + 1, so
         * every axis needs at least size + 1 entries.
         */
        double[][][] wVals;
        /**
         * One vertex buffer per thread, shared by reference with drawCoords. A full buffer is
         * replaced in this outer array, which is how the grown buffer reaches the caller.
         */
        float[][] tempTriangles;
        /**
         * Cell count per axis; the row, column and depth loops all stop at it.
         */
        float size;
        /**
         * Used float count of each thread's buffer. It starts at 0 and only grows by 3, so it is
         * always a multiple of three.
         */
        int[] triangleCounts;
        /**
         * The slot of tempTriangles and triangleCounts that this worker owns. drawCoords gives
         * each worker a distinct index from 0 to cores - 1.
         */
        int threadIndex;

        /**
         * The arrays are stored by reference, so everything this worker writes lands in the arrays
         * that drawCoords later concatenates.
         */
        public marchingCubeRunnable(double[][][] wVals, float[][] tempTriangles, int size,
                                    int[] triangleCounts, int threadIndex) {
            this.wVals = wVals;
            this.tempTriangles = tempTriangles;
            this.size = size;
            this.triangleCounts = triangleCounts;
            this.threadIndex = threadIndex;
        }

        @Override
        public void run() {
            // Width of one cell when size cells cover [-1, 1]. For size 10 this is 0.2, so grid
            // index i maps to -1 + 0.2 * i and index 10 maps to 1.
            float stepSize = 2f/size;
            // Growth increment: each resize adds the initial buffer length again.
            int maxLength = tempTriangles[threadIndex].length;
            triangleCounts[threadIndex] = 0;
            // Rows come from the shared counter rather than a fixed range, so a thread that
            // finishes early keeps taking more rows. Which layers a thread meshes, and therefore
            // the order of vertices in the output, can vary from run to run.
            for (int knownY = getRowNumber(); knownY < this.size; knownY = getRowNumber()) {

                for (int knownX = 0; knownX < size; knownX++) {
                    // Each corner whose value is above zero sets one bit of an 8-bit pattern (1
                    // through 128), so pattern runs from 0 to 255 and selects a row of
                    // TriangleKey.triangleKey. A value of exactly zero counts as not above.
                    // Example: if only the bottom front left and top front right corners are
                    // positive, pattern is 1 + 32 = 33.
                    for (int knownZ = 0; knownZ < size; knownZ++) {
                        // include all components of pattern, the pattern number is the sum of all
                        // the contributors
                        int pattern = 0;
                        // bottom, front, left
                        if (wVals[knownX][knownY][knownZ] > 0) {
                            pattern++;
                        }
                        // bottom, front, right
                        if (wVals[knownX+1][knownY][knownZ] > 0) {
                            pattern+=2;
                        }
                        // bottom, back, right
                        if (wVals[knownX+1][knownY+1][knownZ] > 0) {
                            pattern+=4;
                        }
                        // bottom, back, left
                        if (wVals[knownX][knownY+1][knownZ] > 0) {
                            pattern += 8;
                        }
                        // top, front, left
                        if (wVals[knownX][knownY][knownZ+1] > 0) {
                            pattern+=16;
                        }
                        // top, front, right
                        if (wVals[knownX+1][knownY][knownZ+1] > 0) {
                            pattern+=32;
                        }
                        // top, back, right
                        if (wVals[knownX+1][knownY+1][knownZ+1] > 0) {
                            pattern+=64;
                        }
                        // top, back, left
                        if (wVals[knownX][knownY+1][knownZ+1] > 0) {
                            pattern += 128;
                        }
                        // loop through the triangle key (that has by index bottom to top)
                        for (int index = 0; TriangleKey.triangleKey[pattern][index] != -1; index++) {
                            // Each entry names one of the 12 cube edges and emits one vertex on
                            // it. Entries 0 to 3 run around the bottom face at knownZ, 4 to 7
                            // around the top face at knownZ + 1, and 8 to 11 are the edges along
                            // z. Two coordinates sit on grid lines and the third is placed along
                            // the edge.
                            switch (TriangleKey.triangleKey[pattern][index]) {
                                case 0:
                                    // The crossing is placed |a| / (|a| + |b|) of the way from
                                    // corner a to corner b, a linear estimate of where the values
                                    // pass zero. Example: with size 10, knownX 2, a = -1 and b =
                                    // 3, the fraction is 1 / 4 = 0.25, so x = -1 + 2.25 * 0.2 =
                                    // -0.55.
                                    this.tempTriangles[threadIndex][triangleCounts[threadIndex]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 1:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 2:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + (1 + knownY) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 3:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + knownX * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 4:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + (1 + knownZ) * stepSize;
                                    break;
                                case 5:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + (knownX + 1) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 6:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 7:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + knownX * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 8:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + knownX * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY][knownZ + 1]))) * stepSize);
                                    break;
                                case 9:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]))) * stepSize);
                                    break;
                                case 10:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    break;
                                case 11:
                                    tempTriangles[threadIndex][triangleCounts[threadIndex]] = -1 + knownX * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[threadIndex][triangleCounts[threadIndex] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]))) * stepSize);
                                    break;
                            }
                            // Each vertex takes three floats, x, y and z, so the count advances by
                            // 3 per key entry.
                            triangleCounts[threadIndex] += 3;
                        }
                        // A cell's vertices are written without any length check. This test
                        // therefore runs after every cell and keeps at least 50 floats free for
                        // the next one. On growth, the old contents up to the used count are
                        // copied into a buffer that is larger by maxLength.
                        if (tempTriangles[threadIndex].length - triangleCounts[threadIndex] < 50) {
                            float[] temp = tempTriangles[threadIndex];
                            tempTriangles[threadIndex] = new float[tempTriangles[threadIndex].length + maxLength];
                            System.arraycopy(temp, 0, tempTriangles[threadIndex], 0, triangleCounts[threadIndex]);
                        }
                        // Checked once per cell so that cancelling stops the worker quickly. The
                        // partial buffer is left behind, and drawCoords returns null instead of
                        // using it.
                        if (Main3DGraphActivity.stop) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the mesh as a flat array of x, y, z floats in grid space [-1, 1], an empty array
     * when sampling throws, or null when Main3DGraphActivity.stop is seen. The bounds, angleMode
     * and the parsed tokens go only to Functions.calculateWValues; the meshing itself uses only
     * size.
     */
    static float[] drawCoords(String[] postfix, int angleMode, double xMin, double yMin, double zMin, double xMax, double yMax, double zMax, int size) {
        // Must be reset before the workers start. If it were left over from a previous call, it
        // would already be at or past size, and every worker would exit at once with no triangles.
        rowNumber = 0;

        SignStack queue = new SignStack();
        DoubleStack numbers = new DoubleStack();
        // Tokens are pushed from last to first so that, when the stack is emptied below, their
        // codes come out in the original order. Each token is pushed and popped straight back to
        // get its integer code, and then the code is pushed again.
        for (int index = postfix.length - 1; index >= 0; index--) {
            queue.push(postfix[index]);
            int top = queue.pop();
            // 6 marks a numeric constant
            if (top == SignStack.NUMBER) {
                // Constants are met in reverse order as well, so popping numbers later yields them
                // from first to last as they appear in postfix.
                numbers.push(Double.parseDouble(postfix[index]));
            }
            queue.push(top);
        }
        int[] pFun = new int[postfix.length];
        for (int index = 0; index < postfix.length; index++) {
            // pFun[i] holds the code of postfix[i], because postfix[0] was the last one pushed.
            pFun[index] = queue.pop();
        }
        double[] pVal = new double[numbers.length];
        int numberCount = numbers.length;
        // If a pop throws, filling stops and the remaining entries of pVal keep their default of
        // 0.
        for (int index = 0; index < numberCount; index++) {
            try {
                pVal[index] = numbers.pop();
            } catch (Exception e) {
                break;
            }
        }
        // An empty mesh is returned if calculateWValues throws.
        double[][][] wVals = new double[0][][];
        try {
            wVals = Functions.calculateWValues(pFun, pVal, angleMode, xMin, yMin, zMin, xMax, yMax, zMax, size);
        } catch (Exception ignored) {
            return new float[0];
        }
        // Cancellation during sampling yields null, which is kept distinct from the empty array
        // that signals a failed evaluation.
        if (Main3DGraphActivity.stop){
            return null;
        }
        int triangleCount = 0;
        // One worker per available processor, capped at size because there are only size rows to
        // hand out.
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores > size) {
            cores = size;
        }
        int[] triangleCounts = new int[cores];
        // Each thread starts with room for 13 * size * size floats and grows on demand; with size
        // 10 that is 1300 floats per thread.
        float[][] tempTriangles = new float[cores][13 * size * size];

        // With a single core, the same loop runs inline on this thread. The cell logic therefore
        // exists twice, and any change to the worker must be repeated in the else branch.
        if (cores > 1) {
            Thread[] threads = new Thread[cores];
            for (int index = 0; index < cores; index++) {
                threads[index] = new Thread(new marchingCubeRunnable(wVals, tempTriangles, size, triangleCounts, index));
            }
            // All threads are created before any starts. Because rowNumber was reset above, the
            // first thread to call getRowNumber gets row 0.
            for (int index = 0; index < cores; index++) {
                threads[index].start();
            }
            for (int index = 0; index < cores; index++) {
                try {
                    // Thread.join makes each worker's writes, including any buffer it replaced in
                    // tempTriangles, visible to this thread.
                    threads[index].join();
                } catch (Exception ignored){}
                // Checked after each join, so a cancel returns null without waiting for the
                // remaining threads; those stop at their own next per-cell check.
                if (Main3DGraphActivity.stop){
                    return null;
                }
            }
        } else {
            // Same cell meshing as marchingCubeRunnable.run, except that rows run from 0 to size -
            // 1 in order and all output goes to slot 0.
            float stepSize = 2f / size;
            int maxLength = tempTriangles[0].length;
            triangleCounts[0] = 0;
            for (int knownY = 0; knownY < size; knownY++) {
                for (int knownX = 0; knownX < size; knownX++) {
                    for (int knownZ = 0; knownZ < size; knownZ++) {
                        // include all components of pattern, the pattern number is the sum of all
                        // the contributors
                        int pattern = 0;
                        // bottom, front, left
                        if (wVals[knownX][knownY][knownZ] > 0) {
                            pattern++;
                        }
                        // bottom, front, right
                        if (wVals[knownX + 1][knownY][knownZ] > 0) {
                            pattern += 2;
                        }
                        // bottom, back, right
                        if (wVals[knownX + 1][knownY + 1][knownZ] > 0) {
                            pattern += 4;
                        }
                        // bottom, back, left
                        if (wVals[knownX][knownY + 1][knownZ] > 0) {
                            pattern += 8;
                        }
                        // top, front, left
                        if (wVals[knownX][knownY][knownZ + 1] > 0) {
                            pattern += 16;
                        }
                        // top, front, right
                        if (wVals[knownX + 1][knownY][knownZ + 1] > 0) {
                            pattern += 32;
                        }
                        // top, back, right
                        if (wVals[knownX + 1][knownY + 1][knownZ + 1] > 0) {
                            pattern += 64;
                        }
                        // top, back, left
                        if (wVals[knownX][knownY + 1][knownZ + 1] > 0) {
                            pattern += 128;
                        }
                        // loop through the triangle key (that has by index bottom to top)
                        for (int index = 0; TriangleKey.triangleKey[pattern][index] != -1; index++) {
                            // Edge numbering and interpolation are identical to the worker's
                            // switch. Both copies must agree, or the two paths would produce
                            // different meshes.
                            switch (TriangleKey.triangleKey[pattern][index]) {
                                case 0:
                                    tempTriangles[0][triangleCounts[0]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 1:
                                    tempTriangles[0][triangleCounts[0]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 2:
                                    tempTriangles[0][triangleCounts[0]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + (1 + knownY) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 3:
                                    tempTriangles[0][triangleCounts[0]] = -1 + knownX * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + knownZ * stepSize;
                                    break;
                                case 4:
                                    tempTriangles[0][triangleCounts[0]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + (1 + knownZ) * stepSize;
                                    break;
                                case 5:
                                    tempTriangles[0][triangleCounts[0]] = -1 + (knownX + 1) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 6:
                                    tempTriangles[0][triangleCounts[0]] = (float) (-1 + (knownX +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ + 1]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 7:
                                    tempTriangles[0][triangleCounts[0]] = -1 + knownX * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = (float) (-1 + (knownY +
                                            Math.abs(wVals[knownX][knownY][knownZ + 1]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ + 1]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]))) * stepSize);
                                    tempTriangles[0][triangleCounts[0] + 2] = -1 + (knownZ + 1) * stepSize;
                                    break;
                                case 8:
                                    tempTriangles[0][triangleCounts[0]] = -1 + knownX * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY][knownZ + 1]))) * stepSize);
                                    break;
                                case 9:
                                    tempTriangles[0][triangleCounts[0]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + knownY * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX + 1][knownY][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY][knownZ + 1]))) * stepSize);
                                    break;
                                case 10:
                                    tempTriangles[0][triangleCounts[0]] = -1 + (1 + knownX) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX + 1][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX + 1][knownY + 1][knownZ + 1]))) * stepSize);
                                    break;
                                case 11:
                                    tempTriangles[0][triangleCounts[0]] = -1 + knownX * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 1] = -1 + (knownY + 1) * stepSize;
                                    tempTriangles[0][triangleCounts[0] + 2] = (float) (-1 + (knownZ +
                                            Math.abs(wVals[knownX][knownY + 1][knownZ]) /
                                                    (Math.abs(wVals[knownX][knownY + 1][knownZ]) +
                                                            Math.abs(wVals[knownX][knownY + 1][knownZ + 1]))) * stepSize);
                                    break;
                            }
                            triangleCounts[0] += 3;
                        }
                        // Same growth rule as in the worker: keep at least 50 floats free after
                        // every cell.
                        if (tempTriangles[0].length - triangleCounts[0] < 50) {
                            float[] temp = tempTriangles[0];
                            tempTriangles[0] = new float[tempTriangles[0].length + maxLength];
                            System.arraycopy(temp, 0, tempTriangles[0], 0, triangleCounts[0]);
                        }
                        // Unlike the worker, which only returns from run, cancellation here
                        // returns null straight from drawCoords.
                        if (Main3DGraphActivity.stop) {
                            return null;
                        }
                    }
                }
            }
        }

        // This final check covers a stop that arrives after the last join or after the inline loop
        // has finished.
        if (Main3DGraphActivity.stop) {
            return null;
        }
        // Total number of used floats across all slots. On the single-core path cores is 1, so
        // only slot 0 counts.
        for (int index = 0; index < cores; index++) {
            triangleCount += triangleCounts[index];
        }

        float[] triangles = new float[triangleCount];
        int end = 0;
        // Only the used prefix of each buffer is copied, in thread-index order, so thread 0's
        // vertices come first whichever rows it meshed. Example: counts 9 and 6 give a 15-float
        // array, with thread 1's data starting at offset 9.
        for (int index = 0; index < cores; index++) {
            System.arraycopy(tempTriangles[index], 0, triangles, end, triangleCounts[index]);
            end += triangleCounts[index];
        }
        // Each run of three consecutive floats is one vertex position, in the order the key
        // entries emitted them.
        return triangles;
    }
}
