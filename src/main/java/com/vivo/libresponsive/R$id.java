/*
 * Holds view ID resources, each the int that an @+id name in XML resolves to. findViewById with
 * one of these returns the view carrying it, or null when nothing in that hierarchy does. The IDs
 * are distinct and rise in the alphabetical order of their names.
 */
package com.vivo.libresponsive;

public final class R$id {
   public static final int banners_content = 2131296435;
   public static final int banners_dots_container = 2131296436;
   public static final int btn_toggle_side = 2131296487;
   public static final int centre = 2131296509;
   public static final int compress = 2131296543;
   /**
    * container_content, container_side_content and content_container are three separate IDs,
    * 2131296547, 2131296548 and 2131296552. Swapping one name for a look-alike finds a different
    * view or none.
    */
   public static final int container_content = 2131296547;
   public static final int container_side_content = 2131296548;
   public static final int content_container = 2131296552;
   public static final int content_layout = 2131296555;
   public static final int content_mask = 2131296558;
   public static final int empty_container = 2131296673;
   public static final int fill_parent = 2131296705;
   public static final int follow_main_side = 2131296734;
   public static final int follow_no = 2131296735;
   public static final int follow_supply_side = 2131296736;
   public static final int full = 2131296744;
   public static final int gone = 2131296753;
   public static final int horizontal = 2131296783;
   public static final int invisible = 2131296815;
   public static final int left = 2131296864;
   /**
    * The main_ names differ by small suffixes. For example, main_side, main_side_container and
    * main_side_container_side are 2131296942, 2131296943 and 2131296944, each a separate view ID.
    */
   public static final int main_container = 2131296938;
   public static final int main_layout = 2131296939;
   public static final int main_layout_mask = 2131296940;
   public static final int main_mask = 2131296941;
   public static final int main_side = 2131296942;
   public static final int main_side_container = 2131296943;
   public static final int main_side_container_side = 2131296944;
   public static final int main_side_content = 2131296945;
   public static final int main_side_line = 2131296946;
   public static final int match_parent = 2131296963;
   public static final int modal = 2131296993;
   public static final int nestedlayout = 2131297040;
   public static final int partial = 2131297193;
   public static final int phone = 2131297202;
   public static final int right = 2131297310;
   public static final int split_line = 2131297457;
   public static final int statusbar_content_edit_mask = 2131297490;
   public static final int statusbar_main_edit_mask = 2131297491;
   public static final int statusbar_main_layout_mask = 2131297492;
   public static final int statusbar_split_line = 2131297493;
   public static final int statusbar_splitview = 2131297494;
   public static final int supply_side = 2131297514;
   public static final int supply_side_container = 2131297515;
   public static final int supply_side_line = 2131297516;
   /**
    * If a tag_ ID is used as a key for View.setTag(int, Object), the platform accepts only
    * application resource IDs as keys and throws otherwise, so such keys belong here rather than
    * as literal ints. tag_rxui_fouce_type_animator and tag_rxui_view_fragment_resume_focue are
    * used as they stand.
    */
   public static final int tag_atom_compress_view_id = 2131297530;
   public static final int tag_responsive_status = 2131297543;
   public static final int tag_rxui_fouce_type_animator = 2131297544;
   public static final int tag_rxui_fragment_getview_oncreateview = 2131297545;
   public static final int tag_rxui_fragment_mask_view = 2131297546;
   public static final int tag_rxui_response_attrs = 2131297547;
   public static final int tag_rxui_transitionPosition = 2131297548;
   public static final int tag_rxui_view_fragment_object = 2131297549;
   public static final int tag_rxui_view_fragment_onfocuschangecallback = 2131297550;
   public static final int tag_rxui_view_fragment_resume_focue = 2131297551;
   public static final int translate = 2131297634;
   public static final int vertical = 2131297745;
   public static final int view_portrait_mask = 2131297751;
   public static final int visible = 2131297783;
   public static final int wrap_content = 2131297856;

   private R$id() {}
}
