/*
 * Represents a mutable complex number with public real and imaginary parts, and provides static
 * functions that each build a new result. Arithmetic works on Cartesian parts, while powers,
 * logarithms and arguments go through polar form using abs and arg. Trigonometric and hyperbolic
 * functions are written in terms of exponential, and their inverses in terms of ln and power.
 * gamma uses a factorial for integers, reflection for real parts below 0.5, and a Lanczos series
 * otherwise. parseComplex and toString share the "(real;imaginary)" text form.
 */
package zaltara.graphiccalculator;

public class Complex {
    /**
     * Public and mutable, so any caller can change a value in place; arg also writes back to its
     * argument.
     */
    public double real;
    public double imaginary;

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    public Complex(double real) {
        this.real = real;
        this.imaginary = 0d;
    }

    public static Complex gamma(Complex z) throws Exception {
        // An exact integer on the real axis is one with real % 1 == 0 and a zero imaginary part;
        // infinite real parts give NaN here and go to the series branch instead. Non-positive
        // integers are poles and return (NaN, NaN); z = 5 passes 4 to Functions.factorial.
        if ((z.real % 1d == 0) && (z.imaginary == 0d)) {
            // integers
            if (z.real <= 0d) {
                return new Complex(Double.NaN, Double.NaN);
            } else {
                return new Complex(Functions.factorial(z.real - 1d));
            }
        } else {
            // non-integers
            // using Lanczos's formula, g = 7, n = 9
            final double g = 7;
            // p[0] is the constant term of the series, and each later p[i] is divided by (x + i)
            // in the loop below; they go with g = 7.
            final double[] p = {
                    0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
                    -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
                    1.5056327351493116e-7
            };

            Complex y = new Complex(0d);
            // Reflection, Γ(z) = π / (sin(πz)·Γ(1−z)). The recursive call gets 1 − z, whose real
            // part exceeds 0.5, so it never reflects again; z = −0.5 becomes gamma(1.5).
            if (z.real < 0.5d) {
                y = divide(new Complex(Math.PI), multiply(sin(multiply(new Complex(Math.PI), z)),
                        gamma(new Complex(1d - z.real, -z.imaginary))));
            } else {
                // With x = z − 1, a accumulates p[0] + Σ p[i]/(x+i) and t = x + g + 0.5, so the
                // result is √(2π)·t^(x+0.5)·e^(−t)·a.
                Complex x = new Complex(z.real - 1d, z.imaginary);
                Complex a = new Complex(p[0]);
                Complex t = new Complex(x.real + g + 0.5d, x.imaginary);
                for (int i = 1; i < p.length; i++) {
                    a = add(a, divide(new Complex(p[i]), new Complex(x.real + i, x.imaginary)));
                }
                y = multiply(multiply(multiply(new Complex(Math.sqrt(2d * Math.PI)),
                        complexPower(t, new Complex(x.real + 0.5d, x.imaginary))), exponential(minus(t))), a);
            }
            return y;
        }
    }

    public static Complex add(Complex y, Complex z) {
        final Complex sum = new Complex(y.real + z.real, y.imaginary + z.imaginary);
        return sum;
    }

    public static Complex subtract(Complex y, Complex z) {
        final Complex difference = new Complex(y.real - z.real, y.imaginary - z.imaginary);
        return difference;
    }

    /**
     * If exactly one part comes out NaN, that part is set to 0. For example, (∞,0)·(1,0) gives
     * real ∞ and imaginary ∞·0 = NaN, which returns (∞,0). When both parts are NaN they pass
     * through unchanged.
     */
    public static Complex multiply(Complex y, Complex z) throws Exception {
        final Complex product = new Complex(y.real * z.real - y.imaginary * z.imaginary, y.real * z.imaginary + y.imaginary * z.real);
        if ((Double.isNaN(product.real)) && (Double.isNaN(product.imaginary))) {
            return product;
        } else if (Double.isNaN(product.real)) {
            product.real = 0d;
            return product;
        } else if (Double.isNaN(product.imaginary)) {
            product.imaginary = 0d;
            return product;
        }else {
            return product;
        }
    }

    public static Complex divide(Complex y, Complex z) throws Exception {
        // Dividing by zero gives (NaN, NaN) only when the numerator is also zero. Otherwise each
        // part divided by 0 gives ±∞, and a zero part (0/0 = NaN) is reset to 0, so (3,0)/(0,0)
        // gives (∞,0).
        if (((z.real == 0d) && (z.imaginary == 0d))) {
            if ((y.real == 0d) && (y.imaginary == 0d)) {
                return new Complex(Double.NaN, Double.NaN);
            } else {
                Complex quotient = new Complex(y.real / 0d, y.imaginary / 0d);
                if (Double.isNaN(quotient.real)) {
                    quotient.real = 0d;
                }
                if (Double.isNaN(quotient.imaginary)) {
                    quotient.imaginary = 0d;
                }
                return quotient;
            }
        } else {
            // Multiplies through by the conjugate: (a+bi)/(c+di) = ((ac+bd) + (bc−ad)i)/(c²+d²).
            final Complex quotient = new Complex((y.real * z.real + y.imaginary * z.imaginary) / (z.real * z.real + z.imaginary * z.imaginary),
                    (y.imaginary * z.real - y.real * z.imaginary) / (z.real * z.real + z.imaginary * z.imaginary));
            return quotient;
        }
    }

    public static Complex cos(Complex z) {
        // For z = a+bi, iz is (−b, a) and −iz is (b, −a), so this is (e^{iz} + e^{−iz})/2.
        Complex cos = add(exponential(new Complex(-z.imaginary, z.real)),
                exponential(new Complex(z.imaginary, -z.real)));
        cos.real = cos.real / 2d;
        cos.imaginary = cos.imaginary / 2d;
        return cos;
    }

    public static Complex sin(Complex z) {
        Complex sine = subtract(exponential(new Complex(-z.imaginary, z.real)),
                exponential(new Complex(z.imaginary, -z.real)));
        // The difference is e^{iz} − e^{−iz}. Dividing it by 2i maps (u, v) to (v/2, −u/2).
        return new Complex(sine.imaginary / 2d, -sine.real / 2d);
    }

    public static Complex tan(Complex z) throws Exception {
        return divide(sin(z), cos(z));
    }

    public static Complex cosh(Complex z) {
        // Uses cosh z = (e^z + e^{−z})/2; sinh below is the same with a minus sign.
        Complex cosh = add(exponential(z), exponential(minus(z)));
        cosh.real = cosh.real / 2d;
        cosh.imaginary = cosh.imaginary / 2d;
        return cosh;
    }

    public static Complex sinh(Complex z) {
        Complex sinh = subtract(exponential(z), exponential(minus(z)));
        sinh.real = sinh.real / 2d;
        sinh.imaginary = sinh.imaginary / 2d;
        return sinh;
    }

    public static Complex tanh(Complex z) throws Exception {
        return divide(sinh(z), cosh(z));
    }

    public static Complex power(Complex z1, double exponent) {
        // A zero base returns 0 for every exponent, including 0 and negative ones.
        if (z1.real == 0 && z1.imaginary == 0) {
            return new Complex(0d);
        } else {
            // Uses De Moivre: r^n·(cos nθ + i sin nθ), with the angle reduced modulo 2π. Cosines
            // and sines within 1e-14 of zero are snapped to 0, so (−1)^0.5 uses r = 1 and angle
            // π/2 and gives exactly (0,1). A NaN part (for example ∞·0) is set to 0.
            double theta = arg(z1).real;
            double r = abs(z1).real;
            double magnitude = Math.pow(r, exponent);
            double angle = (exponent * theta) % (2 * Math.PI);
            double real = Math.cos(angle);
            if ((real < 1e-14) && (real > -1e-14)) real = 0d;
            double imaginary = Math.sin(angle);
            if ((imaginary < 1e-14) && (imaginary > -1e-14)) imaginary = 0d;
            Complex answer = new Complex(magnitude * real, magnitude * imaginary);
            if (Double.isNaN(answer.real)) {
                answer.real = 0d;
            }
            if (Double.isNaN(answer.imaginary)) {
                answer.imaginary = 0d;
            }
            return answer;
        }
    }

    public static Complex complexPower(Complex z1, Complex power) {
        if (z1.real == 0 && z1.imaginary == 0) {
            return new Complex(0d);
        } else {
            double theta = arg(z1).real;
            double r = abs(z1).real;
            // With exponent w = c+di, z^w = e^{w·ln z}. This gives magnitude r^c·e^{−θd} and angle
            // d·ln r + θc, followed by the same snapping and NaN handling as power.
            double magnitude = Math.pow(r, power.real) * Math.exp(-theta * power.imaginary);
            double angle = (power.imaginary * Math.log(r) + theta * power.real) % (2 * Math.PI);
            double real = Math.cos(angle);
            if ((real < 1e-14) && (real > -1e-14)) real = 0d;
            double imaginary = Math.sin(angle);
            if ((imaginary < 1e-14) && (imaginary > -1e-14)) imaginary = 0d;
            Complex answer = new Complex(magnitude * real, magnitude * imaginary);
            if (Double.isNaN(answer.real)) {
                answer.real = 0d;
            }
            if (Double.isNaN(answer.imaginary)) {
                answer.imaginary = 0d;
            }
            return answer;
        }
    }

    public static Complex arccos(Complex z) throws Exception {
        // Computes ln(z + √(z²−1)) and then multiplies by −i, which maps (u, v) to (v, −u).
        Complex arccos = ln(add(z, power(subtract(power(z, 2), new Complex(1, 0)), 0.5)));
        arccos = new Complex(arccos.imaginary, -arccos.real);
        return arccos;
    }

    public static Complex arcsin(Complex z) throws Exception {
        // (−b, a) is iz, so this is −i·ln(iz + √(1−z²)), rotated the same way as arccos.
        Complex arcsin = ln(add(new Complex(-z.imaginary, z.real), power(subtract(new Complex(1, 0), power(z, 2)), 0.5)));
        arcsin = new Complex(arcsin.imaginary, -arcsin.real);
        return arcsin;
    }

    public static Complex arctan(Complex z) throws Exception {
        // The two arguments are 1 − iz and 1 + iz. At z = i the second one is zero, so ln returns
        // a NaN real part, which is reset to 0 before rotating.
        Complex arctan = subtract(ln(new Complex(1.0 + z.imaginary, -z.real)), ln(new Complex(1.0 - z.imaginary, z.real)));
        if (Double.isNaN(arctan.real)) {
            arctan.real = 0d;
        }
        // Multiplies by i/2: (u, v) becomes (−v/2, u/2).
        arctan = new Complex(-arctan.imaginary / 2d, arctan.real / 2d);
        return arctan;
    }

    public static Complex arccosh(Complex z) throws Exception {
        // Uses √(z+1)·√(z−1) as two separate roots rather than √(z²−1) inside ln(z + …).
        Complex arccosh = ln(add(z, multiply(power(new Complex(z.real + 1d, z.imaginary), 0.5),
                power(new Complex(z.real - 1d, z.imaginary), 0.5))));
        return arccosh;
    }

    public static Complex arcsinh(Complex z) throws Exception {
        Complex arcsinh = ln(add(z, power(add(power(z, 2), new Complex(1, 0)), 0.5)));
        return arcsinh;
    }

    public static Complex arctanh(Complex z) throws Exception {
        // Computes ½·ln((1+z)/(1−z)), halving both parts of the logarithm.
        Complex arctanh = ln(divide(new Complex(z.real + 1d, z.imaginary), new Complex(1d - z.real, -z.imaginary)));
        arctanh = new Complex(arctanh.real / 2d, arctanh.imaginary / 2d);
        return arctanh;
    }

    public static Complex exponential(Complex z) {
        // Computes e^a·(cos b + i sin b); snapping cos and sin near zero makes exponential of (0,
        // π/2) exactly (0,1).
        double real = Math.cos(z.imaginary);
        if ((real < 1e-14) && (real > -1e-14)) real = 0d;
        double imaginary = Math.sin(z.imaginary);
        if ((imaginary < 1e-14) && (imaginary > -1e-14)) imaginary = 0d;
        return new Complex(Math.exp(z.real) * real, Math.exp(z.real) * imaginary);
    }

    public static Complex minus(Complex z) {
        return new Complex(-z.real, -z.imaginary);
    }

    public static Complex ln(Complex z) throws Exception {
        // Zero has no logarithm and gives (NaN, 0). Otherwise the result is ln|z| + i·arg z, with
        // the imaginary part in (−π, π].
        if (z.real == 0d && z.imaginary == 0d) {
            return new Complex(Double.NaN);
        } else {
            return new Complex(Math.log(abs(z).real), arg(z).real);
        }
    }

    public static Complex logn(Complex z, int a) throws Exception {
        Complex lna = ln(z);
        // Changes base by dividing both parts by ln a; a = 10 divides by ln 10.
        return new Complex(lna.real / Math.log(a), lna.imaginary / (Math.log(a)));
    }

    public static Complex abs(Complex z) {
        // The modulus is returned as a Complex with a zero imaginary part, so callers read .real.
        double magnitude = Math.sqrt(z.real * z.real + z.imaginary * z.imaginary);
        // Case where roundoff error in Math.sqrt lead to moduli
        // like 1.00000000000001 otherwise.
        if ((magnitude > 0.999999999999999) && (magnitude < 1.000000000000001)) magnitude = 1;
        return new Complex(magnitude, 0d);
    }

    public static Complex arg(Complex z) {
        // Comparing −0.0 == 0d is true, so these assignments turn negative zeros into positive
        // ones. Without this, (−0.0, 1) would give 1/−0.0 = −∞ and an angle of −π/2 instead of
        // π/2.
        if (z.real == 0d) z.real = 0d;
        if (z.imaginary == 0d) z.imaginary = 0d;
        double angle = 0d;
        // atan covers (−π/2, π/2) for the right half-plane. Left-half values get +π, and anything
        // above π is wrapped by −2π, so the negative real axis gives π. Zero gives 0/0, which is
        // NaN.
        if (z.real >= 0) {
            angle = Math.atan(z.imaginary / z.real);
        } else {
            angle = Math.atan(z.imaginary / z.real) + Math.PI;
        }
        if (angle > Math.PI) {
            angle += (-2) * Math.PI;
        }
        return new Complex(angle, 0);
    }

    public static Complex conjugate(Complex z) {
        return new Complex(z.real, -z.imaginary);
    }

    public static Complex Re(Complex z) {
        return new Complex(z.real, 0);
    }

    public static Complex Im(Complex z) {
        return new Complex(z.imaginary, 0d);
    }

    public static Complex polar(Complex r, Complex theta) throws Exception {
        // Only real r and θ are accepted; otherwise an Exception("matherror") is thrown. The
        // result is r·(cos θ + i sin θ) with near-zero parts snapped.
        if ((r.imaginary == 0d) && (theta.imaginary == 0d)) {
            double angle = theta.real % (2 * Math.PI);
            double real = Math.cos(angle);
            double imaginary = Math.sin(angle);
            if ((real < 1e-14) && (real > -1e-14)) real = 0f;
            if ((imaginary < 1e-14) && (imaginary > -1e-14)) imaginary = 0f;
            return new Complex(r.real * real, r.real * imaginary);
        } else {
            throw new Exception("matherror");
        }
    }

    public static Complex parseComplex(String s) {
        // Expects the form (real;imaginary); input with no ';' gives (0;0)
        double real = 0d;
        double imaginary = 0d;
        // Skips the first and last characters, which are taken to be brackets, and splits at the
        // first ';'. "(1.5;-2)" finds ';' at index 4, giving real "1.5" and imaginary "-2";
        // unparsable text throws NumberFormatException.
        for (int i = 1; i < (s.length() - 1); i++) {
            if (s.substring(i, i+1).equals(";")) {
                real = Double.parseDouble(s.substring(1, i));
                imaginary = Double.parseDouble(s.substring(i+1, s.length() - 1));
                break;
            }
        }
        return new Complex(real, imaginary);
    }

    @Override
    public String toString() {
        // Writes the same bracketed form that parseComplex reads, so stored values round-trip.
        return "(" + Double.toString(real) + ";" +  Double.toString(imaginary) + ")";
    }
}
