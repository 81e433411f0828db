package zaltara.graphiccalculator;

/**
 * Applies a fixed factor or offset chosen by a key. The string and int overloads use the same
 * factors in the same order.
 */
public class Conversion {
/**
 * Every branch is tested in turn, but the keys are distinct, so at most one fires. An unmatched
 * key returns in unchanged, and a null key throws NullPointerException.
 */
public static double conversion(String castOrSub, double in){
    double out = in;
    // Each consecutive pair multiplies and then divides by the same factor, so the second undoes
    // the first: 10 becomes 0.254, and 0.254 goes back to 10.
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
    // Temperature keys use an offset as well as a factor: 212 gives (212 - 32) * 5 / 9 = 100, and
    // the next key maps 100 back to 212.
    if (castOrSub.equals("\ue991")){ out = (out - 32.0) * 5.0 / 9.0; }
    if (castOrSub.equals("\ue992")) { out = (out * 9.0 / 5.0) + 32.0; }
    // This pair is a pure offset and cancels out, e.g. 300 gives 26.85 and back again.
    if (castOrSub.equals("\ue993")){ out = out - 273.15; }
    if (castOrSub.equals("\ue994")) { out = out + 273.15; }
    return out;
}
/**
 * Same conversions keyed by 401 to 446. Any other code matches no case, falls through the switch
 * and returns in unchanged.
 */
public static double conversion(int conversionCode, double in){
    double out = in;
    // Shared by 429 and 430 so both directions use one value.
    double conversionFactor = 0.453592;
    switch (conversionCode){
        case 401:    out *= 0.0254;                 break;
        case 402:    out /= 0.0254;                 break;
        case 403:    out *= 0.3048;                 break;
        case 404:    out /= 0.3048;                 break;
        case 405:    out *= 0.9144;                 break;
        case 406:    out /= 0.9144;                 break;
        case 407:    out *= 1609.34;                break;
        case 408:    out /= 1609.34;                break;
        case 409:    out *= 1852.0;                 break;
        case 410:    out /= 1852.0;                 break;
        case 411:    out *= 1.496e11;               break;
        case 412:    out /= 1.496e11;               break;
        case 413:    out *= 3.086e16;               break;
        case 414:    out /= 3.086e16;               break;
        case 415:    out *= 4046.86;                break;
        case 416:    out /= 4046.86;                break;
        case 417:    out *= 4.54609;                break;
        case 418:    out /= 4.54609;                break;
        case 419:    out *= 3.785411784;            break;
        case 420:    out /= 3.785411784;            break;
        case 421:    out *= 1000.0;                 break;
        case 422:    out /= 1000.0;                 break;
        case 423:    out *= 0.44704;                break;
        case 424:    out /= 0.44704;                break;
        case 425:    out *= 0.277778;               break;
        case 426:    out /= 0.277778;               break;
        case 427:    out *= 0.0283495;              break;
        case 428:    out /= 0.0283495;              break;
        case 429:    out *= conversionFactor;       break;
        case 430:    out /= conversionFactor;       break;
        case 431:    out *= 133.322387415;          break;
        case 432:    out /= 133.322387415;          break;
        case 433:    out *= 6894.76;                break;
        case 434:    out /= 6894.76;                break;
        case 435:    out *= 101325;                 break;
        case 436:    out /= 101325;                 break;
        case 437:    out *= 1.60218E-19;            break;
        case 438:    out /= 1.60218E-19;            break;
        case 439:    out *= 4.184;                  break;
        case 440:    out /= 4.184;                  break;
        case 441:    out *= 745.7;                  break;
        case 442:    out /= 745.7;                  break;
        // 443 and 444 are inverses: 212 gives 100, and 100 gives 212.
        case 443:    out = (out - 32.0) * 5.0/9.0;  break;
        case 444:    out = 9.0 * out / 5.0 + 32.0;  break;
        case 445:    out -= 273.15;                 break;
        case 446:    out += 273.15;                 break;
    }
    return out;
}
}
