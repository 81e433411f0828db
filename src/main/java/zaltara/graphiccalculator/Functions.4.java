package zaltara.graphiccalculator;

/**
 * Static samplers that evaluate a parsed equation over a grid, splitting the rows across one
 * thread per processor when more than one is available.
 */
public class Functions {


    /*
    Calculates the triangle vertices of a spherical surface rho = f(phi, theta) inside the given cube.

    Returns null when the stop flag is set.
     */
    public static float[] calculateSphericalMeshPos(String[] form, final int angleMode, final double xMin, final double yMin, final double zMin, final double xMax, final double yMax, final double zMax, final int res) {

        //Declare the boundaries of the mesh nodes (theta is the azimuth, phi the angle from the z axis)
        double thetaMin, phiMin, phiMax;
        // This is about one full turn in radians. It stays the upper azimuth whenever the branches
        // below do not narrow it.
        double thetaMax = 6.283185307493746;


        //The change in x, y, and z (used below)
        final double dx = xMax - xMin, dy = yMax - yMin, dz = zMax - zMin;

        //The half of the diagonal of the plot (the cube)
        final double diagonalLengthOverTwo = 0.5 * Math.sqrt(dx * dx + dy * dy + dz * dz);

        //The middle x, y, and z
        double xMiddle = 0.5 * (xMin + xMax), yMiddle = 0.5 * (yMin + yMax);
        final double zMiddle = 0.5 * (zMin + zMax);

        //The rho to the center of the cube
        final double rhoToCenter = Math.sqrt(xMiddle * xMiddle + yMiddle * yMiddle + zMiddle * zMiddle);

        //The radial-plane-ish length to the center of the cube
        final double rToCenter = Math.sqrt(xMiddle * xMiddle + yMiddle * yMiddle);


        //Then set the boundaries
        if (diagonalLengthOverTwo >= rhoToCenter) {
            //If the cube may hold the origin, cover everything
            phiMin = 0;
            thetaMin = 0;
            phiMax = Math.PI;

        } else {


            // When the ball around the cube reaches the z axis every azimuth can occur, so
            // thetaMin is 0 and thetaMax keeps its full-turn default.
            if (diagonalLengthOverTwo >= rToCenter) {
                //If the cube may touch the z axis, cover all azimuths
                thetaMin = 0;

            } else {

                //Turn negative zeros into positive ones, as their sign decides the quotient below
                if (xMiddle == 0) {xMiddle = 0;}
                if (yMiddle == 0) {yMiddle = 0;}

                //The cylindrical angle theta to the center of the cube
                double thetaToCenter;
                // For x at or above zero, atan already gives an azimuth between -π/2 and π/2. For
                // negative x, adding π moves it into the left half-plane.
                if (xMiddle >= 0) {
                    thetaToCenter = Math.atan(yMiddle/xMiddle);
                } else {
                    thetaToCenter = Math.atan(yMiddle/xMiddle) + Math.PI;
                }
                // This brings the azimuth into 0 to 2π; a center at (1, -1) gives -π/4, stored as
                // 7π/4.
                if (thetaToCenter < 0) {thetaToCenter += 2*Math.PI;}

                //Get the boundaries
                thetaMin = thetaToCenter - Math.asin(diagonalLengthOverTwo/rToCenter);
                // thetaMin is wrapped into 0 to 2π so it can be compared with thetaMax below.
                if (thetaMin < 0) {thetaMin += 2*Math.PI;}

                // asin(R / r) is the half-angle that a ball of radius R, at distance r from the z
                // axis, spans around that axis. R 1 and r 2 give π/6 on either side of
                // thetaToCenter. The branch above guarantees R < r here, so asin stays defined.
                thetaMax = thetaToCenter + Math.asin(diagonalLengthOverTwo/rToCenter);
                // When thetaMin wrapped below zero, thetaMax is lifted a turn so the range keeps
                // increasing. A center at 0.1 with half-width 0.3 gives thetaMin about 6.083 and
                // thetaMax about 6.683. thetaMax can therefore pass 2π, and the rho pass wraps
                // each node back.
                if (thetaMin > thetaMax) {thetaMax += 2*Math.PI;}

            }


            //The spherical angle phi to the center of the cube
            double phiToCenter;
            // Positive z gives phi below π/2. For negative z, adding π to the negative atan gives
            // phi above π/2.
            if (zMiddle >= 0) {
                phiToCenter = Math.atan(rToCenter/zMiddle);

            } else {
                phiToCenter = Math.atan(rToCenter/zMiddle) + Math.PI;
            }

            //Get the boundaries

            phiMin = phiToCenter - Math.asin(diagonalLengthOverTwo/rhoToCenter);
            // phi is clamped to 0 to π, the range of the angle from the z axis.
            phiMin = Math.max(0, phiMin);

            // This is the same half-angle seen from the origin. rhoToCenter exceeds the
            // half-diagonal in this branch, so the asin argument stays below 1.
            phiMax = phiToCenter + Math.asin(diagonalLengthOverTwo/rhoToCenter);
            phiMax = Math.min(phiMax, Math.PI);
        }



        //The total number of processors the user has
        final int cpuNumber = Runtime.getRuntime().availableProcessors(); //The number of processors available, e.g. 2
        //The actual number of processors available, limited by the number of points
        final int actualCpuNumber = (cpuNumber <= res) ? cpuNumber : res; //The lesser value of that and the number of points to process
        //The node number each processor will run thru
        final int pointsPerCpuNumber = res / actualCpuNumber;

        //Set up the vertices mesh, already triangularly defined
        final float[] vertices = new float[res * res * 6 * 3];

        //Also set-up the mesh of the rho values so they don't have to be calculated twice
        final float[][] zValues = new float[(res + 1)][(res + 1)];


        //Initialize a few variables
        final double hTheta = (thetaMax - thetaMin) / res;
        final double hPhi = (phiMax - phiMin) / res;

        // Angles are stepped in radians and multiplied by this ratio before evaluation. angleMode
        // values other than 1 and 2 leave it at 1.
        double angleModeRatio = 1;
        if (angleMode == 1) {
            //Degrees per radian
            angleModeRatio = 57.29577951308232;

        } else if (angleMode == 2) {

            //Gradians per radian
            angleModeRatio = 63.66197723675813;

        }



        //If need more CPUs
        if (actualCpuNumber > 1) {

            //Run things with the processors
            //Get some threads
            final Thread[] threads = new Thread[actualCpuNumber];


            // With res 10 and 4 threads, the bounds passed are 0–2, 3–4, 5–6 and 7–10. The last
            // thread takes the remainder and index res is included, matching the res + 1 rows of
            // zValues.
            threads[0] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, 0*pointsPerCpuNumber+0, 0*pointsPerCpuNumber+pointsPerCpuNumber, res, zValues));

            // With exactly two threads this loop does not run, and only the first and last ranges
            // exist.
            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, n*pointsPerCpuNumber+1, (n+1)*pointsPerCpuNumber, res, zValues));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, (actualCpuNumber - 1) * pointsPerCpuNumber + 1, res, res, zValues));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done

            try {
                //Halt until the threads finish
                for (int n = 0; n < threads.length; n++) {
                    // stop is checked after each join, so a stop returns null without joining the
                    // later threads.
                    threads[n].join();


                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }
                }


            } catch (Exception e) {}


        } else {


            //Run the equations yourself
            //Declare a SignStack and DoubleStack
            final SignStack sstack = new SignStack();
            final DoubleStack dstack = new DoubleStack();

            //Go through the form and sort it out into the stacks
            for (int n = form.length - 1; n >= 0; n--) {

                //Push the token
                sstack.push(form[n]);

                //Pop it so we can find out if it is a number
                int signCode = sstack.pop();

                //If it is a number
                if (signCode == 6) {

                    //Add the value
                    dstack.push(Double.parseDouble(form[n]));

                }

                //Push the value back on
                sstack.push(signCode);

            }


            //Then recreate a form array with only valid portions
            final int[] subForm = new int[form.length];

            for (int n = 0; n < form.length; n++) {

                //Pop off the integers, which hold the stuff for real
                subForm[n] = sstack.pop();

            }
            final double[] subDForm = new double[dstack.length];
            // The count is copied once so the loop bound stays fixed while dstack is popped.
            final int dLength = dstack.length;
            for (int n = 0; n < dLength; n++) {
                try {
                    subDForm[n] = dstack.pop();

                } catch (Exception e) {break;} //Just in case, catch any indexing errors
            }


            //Make a new dstack and sstack for the calculation
            final DoubleStack wstack = new DoubleStack();
            final SignStack pstack = new SignStack();


            //Now go ahead and redo
            sstack.stack = subForm;
            dstack.stack = subDForm;


            //Now go ahead and get and write all the rho values, to make sure we don't do any of this any other times
            for (int n = 0; n < zValues.length; n++) {


                // zValues is square, so its length bounds both indices. n steps phi and m steps
                // theta, so rows are phi and columns are theta.
                for (int m = 0; m < zValues.length; m++) {


                    //Clear the signs as well the double values
                    wstack.superClear();
                    pstack.superClear();

                    //Rewind the stacks
                    sstack.nullPoint = 0;
                    // Every node starts from the full form, with nullPoint, length and pointer
                    // reset on both stacks whatever the previous evaluation left in them.
                    sstack.length = subForm.length;
                    sstack.pointer = subForm.length - 1;

                    dstack.nullPoint = 0;
                    dstack.length = subDForm.length;
                    dstack.pointer = subDForm.length - 1;


                    //Get thetaNow, wrapped back below a full turn
                    double thetaNow = thetaMin + m * hTheta;
                    // thetaMin is below 2π and the span is at most about a turn, so thetaNow stays
                    // under 4π and one subtraction is enough.
                    if (thetaNow > 2*Math.PI) {
                        thetaNow -= 2*Math.PI;
                    }

                    try {
                        //Try to calculate the value
                        final double phiNow = phiMin + n * hPhi;
                        // phi is passed before theta, both converted by angleModeRatio, and the
                        // third variable is 0.
                        zValues[n][m] = (float) EquationCalculationAlgorithm.calculateStack(sstack, dstack, wstack, pstack, angleMode, phiNow * angleModeRatio, thetaNow * angleModeRatio, 0);

                    } catch (Exception e) {
                        // A node that throws gets NaN, so every triangle touching it gets NaN
                        // coordinates.
                        zValues[n][m] = Float.NaN;
                    }

                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }

                }

            }


        }


        if (Main3DGraphActivity.stop) {
            //If stop setting triggered, exit out
            return null;
        }


        //Go through and turn the rho values into triangle vertices
        if (actualCpuNumber > 1) {

            //Run things with the processors

            //Get some threads
            final Thread[] threads = new Thread[actualCpuNumber];

            // These bounds start at n * pointsPerCpuNumber without the +1 of the rho pass. With
            // res 10 and 4 threads they are 0–2, 2–4, 4–6 and 6–10.
            threads[0] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, 0*pointsPerCpuNumber+0, 0*pointsPerCpuNumber+pointsPerCpuNumber, res, zValues, vertices));

            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, n*pointsPerCpuNumber, (n+1)*pointsPerCpuNumber, res, zValues, vertices));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, (actualCpuNumber - 1)*pointsPerCpuNumber, res, res, zValues, vertices));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }



            try {
                //Halt until the threads finish
                for (int n = 0; n < threads.length; n++) {
                    threads[n].join();


                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }
                }


            } catch (Exception e) {}



        } else {

            //Run the equations yourself

            //Scale factors into the -1 to 1 box
            double hX = 2/dx;
            // Each factor maps its axis onto -1 to 1 as (v - min) * 2 / (max - min) - 1. With xMin
            // -5 and xMax 5, x 0 maps to 0 and x 5 maps to 1.
            double hY = 2/dy;
            double hZ = 2/dz;


            //Sine and cosine of the previous theta
            double sinThetaPrev = Math.sin(thetaMin);
            double cosThetaPrev = Math.cos(thetaMin);

            // Here n steps theta and m steps phi, so zValues is read as [m][n], the same
            // [phi][theta] layout the rho pass wrote. Cells run from 1 to res and take the
            // previous node as their low corner.
            for (int n = 1; n < res + 1; n++) {

                final double thetaNow = thetaMin + n * hTheta;

                final double sinThetaNow = Math.sin(thetaNow);
                final double cosThetaNow = Math.cos(thetaNow);

                //Sine and cosine of the previous phi
                double sinPhiPrev = Math.sin(phiMin);
                // phi restarts at phiMin for each theta column, so its carried sine and cosine are
                // reset here.
                double cosPhiPrev = Math.cos(phiMin);


                for (int m = 1; m < res + 1; m++) {

                    final double phiNow = phiMin + m * hPhi;


                    final double sinPhiNow = Math.sin(phiNow);
                    final double cosPhiNow = Math.cos(phiNow);


                    // Each cell holds two triangles of three xyz corners, 18 floats, laid out
                    // theta column by column. With res 10, n 2 and m 3, vi is (10 + 2) * 18 = 216.
                    // The first triangle uses (phiPrev, thetaPrev), (phiNow, thetaPrev) and
                    // (phiPrev, thetaNow).
                    final int vi = (m - 1) * 18 + (n - 1) * 18 * res;



                    //Do a for triangles
                    vertices[vi] = (float) ((zValues[m - 1][n - 1] * sinPhiPrev * cosThetaPrev - xMin) * hX + -1); //x
                    vertices[vi + 1] = (float) ((zValues[m - 1][n - 1] * sinPhiPrev * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 2] = (float) ((zValues[m - 1][n - 1] * cosPhiPrev - zMin) * hZ + -1); //z


                    // Each corner converts rho with x = rho·sinφ·cosθ, y = rho·sinφ·sinθ and z =
                    // rho·cosφ, then scales by hX, hY and hZ.
                    vertices[vi + 3] = (float) ((zValues[m][n - 1] * sinPhiNow * cosThetaPrev - xMin) * hX + -1); //x
                    vertices[vi + 4] = (float) ((zValues[m][n - 1] * sinPhiNow * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 5] = (float) ((zValues[m][n - 1] * cosPhiNow - zMin) * hZ + -1); //z


                    vertices[vi + 6] = (float) ((zValues[m - 1][n] * sinPhiPrev * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 7] = (float) ((zValues[m - 1][n] * sinPhiPrev * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 8] = (float) ((zValues[m - 1][n] * cosPhiPrev - zMin) * hZ + -1); //z



                    // The second triangle shares the (phiNow, thetaPrev) and (phiPrev, thetaNow)
                    // corners and adds (phiNow, thetaNow), closing the cell.
                    vertices[vi + 9] = (float) ((zValues[m][n - 1] * sinPhiNow * cosThetaPrev - xMin) * hX + -1); //x
                    vertices[vi + 10] = (float) ((zValues[m][n - 1] * sinPhiNow * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 11] = (float) ((zValues[m][n - 1] * cosPhiNow - zMin) * hZ + -1); //z


                    vertices[vi + 12] = (float) ((zValues[m][n] * sinPhiNow * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 13] = (float) ((zValues[m][n] * sinPhiNow * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 14] = (float) ((zValues[m][n] * cosPhiNow - zMin) * hZ + -1); //z



                    vertices[vi + 15] = (float) ((zValues[m - 1][n] * sinPhiPrev * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 16] = (float) ((zValues[m - 1][n] * sinPhiPrev * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 17] = (float) ((zValues[m - 1][n] * cosPhiPrev - zMin) * hZ + -1); //z




                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }

                    // This phi's sine and cosine carry into the next cell, so each is computed
                    // once per column.
                    cosPhiPrev = cosPhiNow;
                    sinPhiPrev = sinPhiNow;

                }

                // Theta's sine and cosine carry into the next column the same way.
                sinThetaPrev = sinThetaNow;
                cosThetaPrev = cosThetaNow;

            }


        }


        //All done
        if (Main3DGraphActivity.stop) {
            //If stop setting triggered, exit out
            return null;
        }
        return vertices;

    }






    /*
    Calculates the vertices of a polar graph r = f(theta), scaled into the given x and y window.
     */
    public static float[] polarGraph(final int[] form, final double[] dform, final int angleMode, final double direction, final double thetaMin, final double thetaMax, final double xMin, final double yMin, final double xMax, final double yMax, final int res) throws Exception {

        // With res 1 the step below divides by zero, and theta becomes NaN.
        if (res == 0) {return null;}
        int amountOfProcessors;

        amountOfProcessors = Runtime.getRuntime().availableProcessors();

        // numberSplit can be 0 when res is below the processor count. With res 100 and 4
        // processors the bounds are 0–25, 26–50, 51–75 and 76–99, the last ending at res - 1.
        final int numberSplit = res / amountOfProcessors;


        //Calculate some stuff
        final double hTheta = (thetaMax - thetaMin) / (res - 1); //The distance in between each point the computer should plot
        // Dividing the step by res - 1 makes the first point thetaMin and the last thetaMax; 0 to
        // 2π with res 5 steps by π/2. Each point takes two floats.
        final float[] vertices = new float[res * 2];


        final Thread[] threads = new Thread[amountOfProcessors];



        if (amountOfProcessors > 1) {

            //Run things with the processors
            threads[0] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, 0, numberSplit));

            for (int n = 1; n < amountOfProcessors - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, n*numberSplit+1, (n+1)*numberSplit));

            }


            //And the very last one
            threads[amountOfProcessors - 1] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, (amountOfProcessors - 1) * numberSplit + 1, res - 1));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done
            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                // Every thread is joined, and no stop check is made here.
                threads[n].join();
            }


        } else {


            //Otherwise, run the equations yourself

            //Declare a new double stack
            final DoubleStack wstack = new DoubleStack();
            //And fill it with the double values we collected
            wstack.stack = dform;

            //And a sign stack with the form
            final SignStack sstack= new SignStack();
            sstack.stack = form;

            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            //Scale factors into the window
            final double hX = 1/(xMax - xMin);
            // These map the window onto 0 to 1, unlike the -1 to 1 of the spherical mesh; a window
            // of -2 to 2 puts x 1 at 0.75.
            final double hY = 1/(yMax - yMin);

            for (int n = 0; n < res; n++) {

                //Clear the stacks
                pstack.superClear();
                qstack.superClear();

                //Rewind the stacks
                sstack.nullPoint = 0;
                sstack.length = form.length;
                sstack.pointer = form.length - 1;

                wstack.nullPoint = 0;
                wstack.length = dform.length;
                wstack.pointer = dform.length - 1;


                //Calculate theta
                final double theta = thetaMin + n * hTheta;

                // r is computed from theta itself. direction multiplies theta only when placing
                // the point, so direction -1 mirrors the curve across the x axis.
                try {
                    //Try to calculate r
                    final double r = EquationCalculationAlgorithm.calculateStack(sstack, wstack, pstack, qstack, angleMode, theta, 0, 0);

                    //Then calculate both coordinates
                    vertices[2 * n] = (float) (hX * (Math.cos(theta * direction) * r - xMin));
                    vertices[2 * n + 1] = (float) (hY * (r * Math.sin(theta * direction) - yMin));

                } catch (Exception e) {

                    //Set a vertex screwed up
                    vertices[2 * n] = Float.NaN;
                    vertices[2 * n + 1] = Float.NaN;

                }

            }

        }



        //All done
        return vertices;

    }




    //WValues for implicit mode
    public static double[][][] calculateWValues(final int[] form, final double[] dform, final int angleMode, final double xMin, final double yMin, final double zMin, final double xMax, final double yMax, final double zMax, final int res) throws Exception {

        int actualCpuNumber;

        final int cpuNumber = Runtime.getRuntime().availableProcessors(); //The number of processors available, e.g. 2

        // res 0 makes actualCpuNumber 0, so the division below throws ArithmeticException.
        if (cpuNumber <= res) {
            actualCpuNumber = cpuNumber;

        } else {
            actualCpuNumber = res;

        }

        //The node number each processor will run thru
        final int pointsPerCpuNumber = res / actualCpuNumber;



        //Mesh space, where the function values can be stored for later (res + 1 nodes along each axis)
        final double[][][] wValues = new double[res + 1][res + 1][res + 1];



        //Calculate h values (the distance in between each node)
        final double hx = (xMax - xMin) / res, hy = (yMax - yMin) / res, hz = (zMax - zMin) / res;



        final Thread[] threads = new Thread[actualCpuNumber];
        if (actualCpuNumber > 1) {

            //Run things with the processors


            threads[0] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, 0, pointsPerCpuNumber, res, wValues));

            // With res 10 and 4 threads, the bounds are 0–2, 3–4, 5–6 and 7–10, the last ending at
            // res like the res + 1 nodes per axis.
            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, n*pointsPerCpuNumber+1, (n+1)*pointsPerCpuNumber, res, wValues));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, (actualCpuNumber - 1)*pointsPerCpuNumber+1, res, res, wValues));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done
            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                threads[n].join();
            }

            // stop is checked only once all threads are joined.
            if (Main3DGraphActivity.stop) {
                //If stop setting triggered, exit out
                return null;
            }


        } else {


            //Run the equations yourself
            //Declare a SignStack and DoubleStack holding the form
            final SignStack sstack = new SignStack();
            sstack.stack = form;

            final DoubleStack wstack = new DoubleStack();
            wstack.stack = dform;


            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            // n, m and l step x, y and z over res + 1 nodes each, so xMax, yMax and zMax are
            // included. res 100 means 101³ = 1,030,301 evaluations and about 8 MB of doubles.
            for (int n = 0; n < res+1; n++) {

                for (int m = 0; m < res+1; m++) {

                    for (int l = 0; l < res+1; l++) {

                        //Clear the stacks
                        pstack.superClear();
                        qstack.superClear();

                        //Rewind the stacks
                        sstack.nullPoint = 0;
                        sstack.length = form.length;
                        sstack.pointer = form.length - 1;

                        wstack.nullPoint = 0;
                        wstack.length = dform.length;
                        wstack.pointer = dform.length - 1;


                        //Calculate x, y and z
                        final double x = xMin + n * hx;
                        final double y = yMin + m * hy;
                        final double z = zMin + l * hz;
                        try {
                            wValues[n][m][l] = EquationCalculationAlgorithm.calculateStack(sstack, wstack, pstack, qstack, angleMode, x, y, z);

                        } catch (Exception e) {wValues[n][m][l] = Double.NaN;} //Set a vertex screwed up


                        if (Main3DGraphActivity.stop) {
                            //If stop setting triggered, exit out
                            return null;
                        }

                    }

                }

            }

        }



        return wValues;
    }




    /**
     * This samples y = f(x) at res evenly spaced x values from xMin to xMax inclusive and returns
     * the raw y values. yMin and yMax only reach the threaded path.
     */
    public static double[] graph(final int[] form, final double[] dform, final int angleMode, final double xMin, final double yMin, final double xMax, final double yMax, final int res) throws Exception {

        int amountOfProcessors;

        amountOfProcessors = Runtime.getRuntime().availableProcessors();


        // The split is the same as in polarGraph: numberSplit may be 0, and the last range ends at
        // res - 1.
        final int numberSplit = res / amountOfProcessors;


        //The change in x values
        final double hX = (xMax - xMin)/(res - 1);


        //Get some threads
        final Thread[] threads = new Thread[amountOfProcessors];


        //Y Values
        final double[] yValues = new double[res];


        //Go through and calculate all the y values
        if (amountOfProcessors > 1) {

            //Run things with the processors

            threads[0] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, 0, numberSplit));

            for (int n = 1; n < amountOfProcessors - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, n*numberSplit+1, (n+1)*numberSplit));

            }


            //And the very last one
            threads[amountOfProcessors - 1] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, (amountOfProcessors - 1) * numberSplit + 1, res - 1));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }

            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                threads[n].join();
            }


        } else {


            //Declare a SignStack and DoubleStack holding the form
            final SignStack sstack = new SignStack();
            sstack.stack = form;
            final DoubleStack dstack = new DoubleStack();
            dstack.stack = dform;


            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            for (int n = 0; n < res; n++) {


                //Clear the stacks
                pstack.superClear();
                qstack.superClear();

                //Rewind the stacks
                sstack.nullPoint = 0;
                sstack.length = form.length;
                sstack.pointer = form.length - 1;

                dstack.nullPoint = 0;
                dstack.length = dform.length;
                dstack.pointer = dform.length - 1;


                //Calculate x
                final double x = xMin + n * hX;


                //Then that is our y value
                try {

                    // x is the only variable, with y and z passed as 0. No stop check is made in
                    // this loop.
                    yValues[n] = EquationCalculationAlgorithm.calculateStack(sstack, dstack, pstack, qstack, angleMode, x, 0, 0);

                } catch (Exception e) {yValues[n] = Double.NaN;} //Just put in NaN here


            }
        }



        return yValues;
    }


}
