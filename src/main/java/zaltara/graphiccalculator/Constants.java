package zaltara.graphiccalculator;

/**
 * Numeric constants, plus stored-value strings looked up by the symbol characters the keypad
 * inserts.
 */
public class Constants {
	// Constants
	public final static double pi = 3.1415926535897932;
	public final static double e = 2.7182818284590452;
	public final static double k = 1.3806488E-23;     // Boltzmann constant, J K^-1
	public final static double h = 6.62607004E-34;    // Planks constant, J s
	public final static double hbar = 1.0545718E-34;  // Reduced Planks constant, J s
	public final static double c = 299792458.0;       // Speed of light, m s^-1
	public final static double G = 6.67408E-11;       // Gravitational constant, N m^2 kg^-2
	public final static double charge = 1.602176565E-19; // Elementary charge, C
	public final static double R = 8.3144621;         // Molar gas constant, J K^-1 mol^-1
	public final static double NA = 6.02214129E23;    // Avogadro's number, mol^-1
	public final static double mu0 = 1.256637061E-06; // Magnetic permeability of free space, T m A^-1
	public final static double epsilon0 = 8.854187817E-12; // Electric permativity of free space, F m^-1
	public final static double ke = 8.987551787E09;   // Coulomb constant, N m^2 C^-2
	public final static double F = 96485.3365;        // Faraday constant, C mol^-1
	public final static double u = 1.660538921E-27;   // Atomic mass unit, kg
	public final static double me = 9.10938291E-31;   // Electron rest mass, kg
	public final static double mp = 1.672621777E-27;  // Proton rest mass, kg
	public final static double mn = 1.67492747E-27;   // Neutron rest mass, kg
	public final static double sigma = 5.670373E-08;  // Stefan-Boltzmann constant,
	                                                  // W m^-2 K^-4
	public final static double b = 0.0028977721;      // Wien's displacement constant, m K
	public final static double Rinfintiy = 1.0973731568539E07; // Rydberg constant, m^-1
	public final static double muB = 9.27400968E-24;  // Bohr magneton, J T^-1
	public final static double g = 9.80665;           // acceleration due to gravity, m s^-2
	public final static double muN = 5.05078353E-27;  // Nuclear Magneton, J T^-1
	public final static double Z0 = 376.730313461;    // Impedance of free space, Ohm
	public final static double phi0 = 2.067833758E-15; // Mangnetic flux quantum
	public final static double a0 = 5.2917721092E-11; // Bohr radius, m
	public final static double alpha = 0.0072973525698; // fine structure constant
	/**
	 * Double division by zero gives infinity rather than throwing. This equals
	 * Double.POSITIVE_INFINITY.
	 */
	public static final double InfPos = 1.0 / 0.0;
	public static final double InfNeg = -1.0 / 0.0;

	// String constants
	public static String MA, MB, MC, MD, ME;
	public static String M1, M2, M3, M4, M5;
	public static String L1, L2, L3, L4, L5;
	public static String z1, z2, z3, z4, z5;
	/**
	 * These stay null until assigned, and returnConstant returns them unchanged.
	 */
	public static String answer;

	/**
	 * Returns the value for a symbol as a string. Numeric constants go through Double.toString, so
	 * pi gives "3.141592653589793" and c gives "2.99792458E8". Stored-value symbols return their
	 * string, which may be null. Unknown symbols yield "0.0", and a null symbol throws.
	 */
	public static String returnConstant(String s) {
		double number = 0.0;

		// Numeric matches do not return, so every check still runs. The symbols are distinct, so
		// at most one of them assigns.
		if (s.equals("e")) number = e;
		if (s.equals("\u03C0")) number = pi;
		if (s.equals("\ue8c5")) number = c;
		if (s.equals("\ue8c6")) number = G;
		if (s.equals("\ue8c7")) number = h;
		if (s.equals("\ue8c8")) number = hbar;
		if (s.equals("\ue8c9")) number = charge;
		if (s.equals("\ue8ca")) number = k;
		if (s.equals("\ue8cb")) number = R;
		if (s.equals("\ue8cc")) number = NA;
		if (s.equals("\ue8cd")) number = mu0;
		if (s.equals("\ue8ce")) number = epsilon0;
		if (s.equals("\ue8cf")) number = ke;
		if (s.equals("\ue8d0")) number = F;
		if (s.equals("\ue8d1")) number = u;
		if (s.equals("\ue8d2")) number = me;
		if (s.equals("\ue8d3")) number = mp;
		if (s.equals("\ue8d4")) number = mn;
		if (s.equals("\ue8d5")) number = sigma;
		if (s.equals("\ue8d6")) number = b;
		if (s.equals("\ue8d7")) number = Rinfintiy;
		if (s.equals("\ue8d8")) number = muB;
		if (s.equals("\ue8d9")) number = g;
		if (s.equals("\ue8da")) number = Z0;
		if (s.equals("\ue8db")) number = phi0;
		if (s.equals("\ue8dc")) number = a0;
		if (s.equals("\ue8dd")) number = alpha;
		if (s.equals("\ue8de")) number = muN;
		// Double.toString renders these as "Infinity" and "-Infinity".
		if (s.equals("\u221E")) number = InfPos;
		if (s.equals("\ue91C")) number = InfNeg;
		if (s.equals("\ue8ba")) return M1;
		if (s.equals("\ue8bb")) return M2;
		if (s.equals("\ue8bc")) return M3;
		if (s.equals("\ue8bd")) return M4;
		if (s.equals("\ue8be")) return M5;
		if (s.equals("\ue882")) return answer;
		if (s.equals("\ue926")) return z1;
		if (s.equals("\ue927")) return z2;
		if (s.equals("\ue928")) return z3;
		if (s.equals("\ue929")) return z4;
		if (s.equals("\ue92a")) return z5;
		if (s.equals("\ue8f0")) return MA;
		if (s.equals("\ue8f1")) return MB;
		if (s.equals("\ue8f2")) return MC;
		if (s.equals("\ue8f3")) return MD;
		if (s.equals("\ue8f4")) return ME;
		if (s.equals("\ue941")) return L1;
		if (s.equals("\ue942")) return L2;
		if (s.equals("\ue943")) return L3;
		if (s.equals("\ue944")) return L4;
		if (s.equals("\ue945")) return L5;

		return Double.toString(number);	
	}
}
