/*
 * Converts a number between unit pairs using a fixed factor or offset. The key is either a string
 * code or an int code from SignStack. Both overloads start from the input, change it at most once
 * and return it, so an unknown key gives the input back unchanged. Each factor belongs to two
 * keys: one multiplies by the constant and the other divides by it, so applying both keys of a
 * pair returns the original value up to floating-point rounding. The two overloads list the same
 * factors in the same order and must be kept in step when either is edited.
 */
package zaltara.graphiccalculator;

public class Conversion {
/**
 * Compares castOrSub with each code in turn using equals. The codes are all distinct, so at most
 * one branch fires even without else. A null castOrSub throws NullPointerException at the first
 * comparison. Example: with the 0.0254 multiplier, 100 becomes 2.54, and the next key divides 2.54
 * back to 100.
 */
public static double conversion(String castOrSub, double in){
    double out = in;
    if (castOrSub.equals("\ue967")){ out *= (0.0254); }
    if (castOrSub.equals("\ue968")){ out /= (0.0254); }
    if (castOrSub.equals("\ue969")){ out *= 0.3048;    }
    if (castOrSub.equals("\ue96a")){ out /= 0.3048;    }
    if (castOrSub.equals("\ue96b")){ out *= 0.9144;    }
    if (castOrSub.equals("\ue96c")){ out /= 0.9144;    }
    if (castOrSub.equals("\ue96d")){ out *= 1609.34;   }
    if (castOrSub.equals("\ue96e")){ out /= 1609.34;   }
    if (castOrSub.equals("\ue96f")) { out *= 1852.0; }
    if (castOrSub.equals("\ue970")){ out /= 1852.0;    }
    if (castOrSub.equals("\ue971")){ out *= 1.496E11; }
    if (castOrSub.equals("\ue972")){ out /= 1.496E11; }
    if (castOrSub.equals("\ue973")){ out *= 3.086E16; }
    if (castOrSub.equals("\ue974")){ out /= 3.086E16; }
    if (castOrSub.equals("\ue975")) { out *= 4046.86; }
    if (castOrSub.equals("\ue976")) { out /= 4046.86; }
    if (castOrSub.equals("\ue977")) { out *= 4.54609; }
    if (castOrSub.equals("\ue978")) { out /= 4.54609; }
    if (castOrSub.equals("\ue979")) { out *= 3.785411784;}
    if (castOrSub.equals("\ue97a")) { out /= 3.785411784;}
    if (castOrSub.equals("\ue97b")) { out *= 1000.0; }
    if (castOrSub.equals("\ue97c")) { out /= 1000.0; }
    if (castOrSub.equals("\ue97d")){ out *= 0.44704; }
    if (castOrSub.equals("\ue97e")){ out /= 0.44704; }
    if (castOrSub.equals("\ue97f")) { out *= 0.277778; }
    if (castOrSub.equals("\ue980")) { out /= 0.277778; }
    if (castOrSub.equals("\ue981")){ out *= 0.0283495; }
    if (castOrSub.equals("\ue982")){ out /= 0.0283495; }
    if (castOrSub.equals("\ue983")) { out *= 0.453592;}
    if (castOrSub.equals("\ue984")) { out /= 0.453592;}
    if (castOrSub.equals("\ue985")) { out *= 133.322387415;}
    if (castOrSub.equals("\ue986")) { out /= 133.322387415;}
    if (castOrSub.equals("\ue987")) { out *= 6894.76;}
    if (castOrSub.equals("\ue988")) { out /= 6894.76;}
    if (castOrSub.equals("\ue989")) { out *= 101325.0;}
    if (castOrSub.equals("\ue98a")) { out /= 101325.0;}
    if (castOrSub.equals("\ue98b")) { out *= 1.60218e-19; }
    if (castOrSub.equals("\ue98c")) { out /= 1.60218e-19; }
    if (castOrSub.equals("\ue98d")) { out *= 4.184;}
    if (castOrSub.equals("\ue98e")) { out /= 4.184;}
    if (castOrSub.equals("\ue98f")) { out *= 745.7; }
    if (castOrSub.equals("\ue990")) { out /= 745.7; }
    // The last four codes are not plain factors. The first two are an affine pair: 212 becomes
    // (212 - 32) * 5 / 9 = 100, and 100 becomes 100 * 9 / 5 + 32 = 212. The next two shift by
    // 273.15 in opposite directions.
    if (castOrSub.equals("\ue991")){ out = (out - 32.0) * 5.0 / 9.0; }
    if (castOrSub.equals("\ue992")) { out = (out * 9.0 / 5.0) + 32.0; }
    if (castOrSub.equals("\ue993")){ out = out - 273.15; }
    if (castOrSub.equals("\ue994")) { out = out + 273.15; }
    return out;
}
/**
 * Switches on a SignStack constant, and each case applies one factor and then breaks. A code with
 * no case falls through the switch, so the input is returned as it is.
 */
public static double conversion(int conversionCode, double in){
    double out = in;
    // conversionFactor is the one factor shared by the LBTOKG and KGTOLB cases. Every other case
    // writes its constant inline.
    double conversionFactor = 0.453592;
    switch (conversionCode){
        case SignStack.INTOM:    out *= 0.0254;                 break;
        case SignStack.MTOIN:    out /= 0.0254;                 break;
        case SignStack.FTTOM:    out *= 0.3048;                 break;
        case SignStack.MTOFT:    out /= 0.3048;                 break;
        case SignStack.YDTOM:    out *= 0.9144;                 break;
        case SignStack.MTOYD:    out /= 0.9144;                 break;
        case SignStack.MITOM:    out *= 1609.34;                break;
        case SignStack.MTOMI:    out /= 1609.34;                break;
        case SignStack.NMTOM:    out *= 1852.0;                 break;
        case SignStack.MTONM:    out /= 1852.0;                 break;
        case SignStack.AUTOM:    out *= 1.496e11;               break;
        case SignStack.MTOAU:    out /= 1.496e11;               break;
        case SignStack.PCTOM:    out *= 3.086e16;               break;
        case SignStack.MTOPC:    out /= 3.086e16;               break;
        case SignStack.ACTOM2:    out *= 4046.86;                break;
        case SignStack.M2TOAC:    out /= 4046.86;                break;
        case SignStack.GALTOL:    out *= 4.54609;                break;
        case SignStack.LTOGAL:    out /= 4.54609;                break;
        case SignStack.GALUSTOL:    out *= 3.785411784;            break;
        case SignStack.LTOGALUS:    out /= 3.785411784;            break;
        case SignStack.M3TOL:    out *= 1000.0;                 break;
        case SignStack.LTOM3:    out /= 1000.0;                 break;
        case SignStack.MPHTOMPS:    out *= 0.44704;                break;
        case SignStack.MPSTOMPH:    out /= 0.44704;                break;
        case SignStack.KPHTOMPS:    out *= 0.277778;               break;
        case SignStack.MPSTOKPH:    out /= 0.277778;               break;
        case SignStack.OZTOKG:    out *= 0.0283495;              break;
        case SignStack.KGTOOZ:    out /= 0.0283495;              break;
        case SignStack.LBTOKG:    out *= conversionFactor;       break;
        case SignStack.KGTOLB:    out /= conversionFactor;       break;
        case SignStack.MMHGTOPA:    out *= 133.322387415;          break;
        case SignStack.PATOMMHG:    out /= 133.322387415;          break;
        case SignStack.PSITOPA:    out *= 6894.76;                break;
        case SignStack.PATOPSI:    out /= 6894.76;                break;
        case SignStack.ATMTOPA:    out *= 101325;                 break;
        case SignStack.PATOATM:    out /= 101325;                 break;
        case SignStack.EVTOJ:    out *= 1.60218E-19;            break;
        case SignStack.JTOEV:    out /= 1.60218E-19;            break;
        case SignStack.CALTOJ:    out *= 4.184;                  break;
        case SignStack.JTOCAL:    out /= 4.184;                  break;
        case SignStack.HPTOW:    out *= 745.7;                  break;
        case SignStack.WTOHP:    out /= 745.7;                  break;
        // The order of operations matters for this pair. One direction subtracts 32 before scaling
        // and the other scales before adding 32, so each undoes the other.
        case SignStack.FTOC:    out = (out - 32.0) * 5.0/9.0;  break;
        case SignStack.CTOF:    out = 9.0 * out / 5.0 + 32.0;  break;
        case SignStack.KTOC:    out -= 273.15;                 break;
        case SignStack.CTOK:    out += 273.15;                 break;
    }
    return out;
}
}
