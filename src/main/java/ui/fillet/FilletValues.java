/*
 * Holds four dimension resource ids for the fillet sizes, from small to extra-large. These are
 * resource ids, not sizes, so callers must resolve them through Resources to get pixel values.
 */
package ui.fillet;

import com.torviria.vbaseres.R;

public class FilletValues {
    public static final int filletSmall = R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;
    public static final int filletMedium = R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;
    public static final int filletLarge = R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;
    public static final int filletExtraLarge = R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
