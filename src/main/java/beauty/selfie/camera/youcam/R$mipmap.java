/*
 * Maps names to fixed integer resource IDs so Java code can ask the Android resource system for
 * one resource by field name instead of by file path. It holds only public static final int
 * constants and no methods, so there is no call order to follow and no state that changes at run
 * time. Each lookup is a plain constant read. Every value shares the upper half 0x7f0d, and the
 * lower half counts up by one per field, starting at 0x0000, in the order the names are listed.
 */
package beauty.selfie.camera.youcam;

/**
 * A final class that holds only constants. It declares no constructor, so Java gives it a public
 * no-argument one, but every member is static and an instance adds nothing. Each field is read as
 * an int and then passed to an Android resource lookup to get the object. No two fields hold the
 * same value, because the low halves run from 0x0000 to 0x0147 with no repeats or gaps.
 */
public final class R$mipmap {
    /**
     * As a worked value, 0x7f0d0000 is 32525 × 65536 = 2131558400 in decimal. The top bit is
     * clear, so every ID here is a positive int. Under Java's rules for constant variables, code
     * that names this field uses the value 2131558400 itself rather than reading the field at run
     * time. So if the value changes, classes built against the old value keep the old ID until
     * they are rebuilt.
     */
    public static final int camera_bottom_arrow = 0x7f0d0000;
    /**
     * The forty-four gallery_ entries, from here through gallery_share_pressed, take the
     * consecutive IDs 0x7f0d0001 to 0x7f0d002c, and 0x2c is 44, matching the count. Many come in
     * normal, pressed or disable sets, but each variant is an independent ID, and nothing in this
     * class links one variant to another.
     */
    public static final int gallery_back_normal = 0x7f0d0001;
    public static final int gallery_back_pressed = 0x7f0d0002;
    public static final int gallery_browse_advance_editor_disable = 0x7f0d0003;
    public static final int gallery_browse_advance_editor_normal = 0x7f0d0004;
    public static final int gallery_browse_advance_editor_press = 0x7f0d0005;
    /**
     * Names such as gallery_browse_defualt and gallery_browse_delete_presse must be written
     * exactly as spelled here by any code that reads them, because the field name is the only
     * handle Java code has on each ID.
     */
    public static final int gallery_browse_defualt = 0x7f0d0006;
    public static final int gallery_browse_delete_normal = 0x7f0d0007;
    public static final int gallery_browse_delete_presse = 0x7f0d0008;
    public static final int gallery_browse_pre_editor_disable = 0x7f0d0009;
    public static final int gallery_browse_pre_editor_normal = 0x7f0d000a;
    public static final int gallery_browse_pre_editor_press = 0x7f0d000b;
    public static final int gallery_browseback_normal = 0x7f0d000c;
    public static final int gallery_browseback_pressed = 0x7f0d000d;
    public static final int gallery_btn_item_shadow = 0x7f0d000e;
    public static final int gallery_bucketitem_bg_normal = 0x7f0d000f;
    public static final int gallery_collage_start_disable = 0x7f0d0010;
    public static final int gallery_collage_start_normal = 0x7f0d0011;
    public static final int gallery_collage_start_pressed = 0x7f0d0012;
    public static final int gallery_ct_photo_normal = 0x7f0d0013;
    public static final int gallery_ct_photo_pressed = 0x7f0d0014;
    public static final int gallery_default_camera = 0x7f0d0015;
    public static final int gallery_drag_bar_pressed = 0x7f0d0016;
    public static final int gallery_enlarge_nor = 0x7f0d0017;
    public static final int gallery_enlarge_press = 0x7f0d0018;
    public static final int gallery_hot_fire_icon = 0x7f0d0019;
    public static final int gallery_ic_play = 0x7f0d001a;
    public static final int gallery_ic_rabbit_default = 0x7f0d001b;
    public static final int gallery_icon_album_video = 0x7f0d001c;
    public static final int gallery_image_loding_cover = 0x7f0d001d;
    public static final int gallery_image_loding_cover2 = 0x7f0d001e;
    public static final int gallery_image_pressed = 0x7f0d001f;
    public static final int gallery_img_picture_failed = 0x7f0d0020;
    public static final int gallery_iv_gallery_delete_disable = 0x7f0d0021;
    public static final int gallery_iv_gallery_delete_normal = 0x7f0d0022;
    public static final int gallery_iv_gallery_delete_pressed = 0x7f0d0023;
    public static final int gallery_multi_confirm_disable_default = 0x7f0d0024;
    public static final int gallery_multi_confirm_normal_default = 0x7f0d0025;
    public static final int gallery_multi_confirm_pressed_default = 0x7f0d0026;
    public static final int gallery_photo_background_normal = 0x7f0d0027;
    public static final int gallery_photo_background_pressed = 0x7f0d0028;
    public static final int gallery_share_camera_normal = 0x7f0d0029;
    public static final int gallery_share_camera_presssed = 0x7f0d002a;
    public static final int gallery_share_normal = 0x7f0d002b;
    public static final int gallery_share_pressed = 0x7f0d002c;
    /**
     * gallerysdk_ names sort after every gallery_ name because the underscore byte 0x5F is lower
     * than the letter s (0x73). That is why these three follow gallery_share_pressed and begin at
     * 0x7f0d002d.
     */
    public static final int gallerysdk_check_normal = 0x7f0d002d;
    public static final int gallerysdk_check_pressed = 0x7f0d002e;
    public static final int gallerysdk_delete = 0x7f0d002f;
    /**
     * The nine loading frames occupy 0x7f0d0030 through 0x7f0d0038 with no gaps. Their names carry
     * the two-digit numbers 01 to 09, so name order and number order agree, and frame n has ID
     * 0x7f0d002f + n; for example, frame 05 is 0x7f0d0034.
     */
    public static final int gallerysdkui_loading_01 = 0x7f0d0030;
    public static final int gallerysdkui_loading_02 = 0x7f0d0031;
    public static final int gallerysdkui_loading_03 = 0x7f0d0032;
    public static final int gallerysdkui_loading_04 = 0x7f0d0033;
    public static final int gallerysdkui_loading_05 = 0x7f0d0034;
    public static final int gallerysdkui_loading_06 = 0x7f0d0035;
    public static final int gallerysdkui_loading_07 = 0x7f0d0036;
    public static final int gallerysdkui_loading_08 = 0x7f0d0037;
    public static final int gallerysdkui_loading_09 = 0x7f0d0038;
    /**
     * The ic_ entries begin here at low half 0x0039 (57), directly after the last loading frame.
     * ic_arrow_right_black comes before ic_arrow_up because r (0x72) is lower than u (0x75).
     */
    public static final int ic_arrow_right_black = 0x7f0d0039;
    public static final int ic_arrow_up = 0x7f0d003a;
    public static final int ic_atmosphere_none = 0x7f0d003b;
    public static final int ic_atmosphere_none_selected = 0x7f0d003c;
    public static final int ic_back_black = 0x7f0d003d;
    /**
     * After the shared text ic_camera_capture, the underscore byte 0x5F sorts below s. That puts
     * this edit icon at 0x7f0d003e, ahead of every capturesave entry.
     */
    public static final int ic_camera_capture_edit_white = 0x7f0d003e;
    public static final int ic_camera_capture_edit_white_pressed = 0x7f0d003f;
    public static final int ic_camera_capturesave_black_normal = 0x7f0d0040;
    public static final int ic_camera_capturesave_light_normal = 0x7f0d0041;
    public static final int ic_camera_capturesave_normal = 0x7f0d0042;
    public static final int ic_camera_capturesave_pressed = 0x7f0d0043;
    public static final int ic_camera_facedetection_inner_face = 0x7f0d0044;
    public static final int ic_camera_filter_item_selected = 0x7f0d0045;
    public static final int ic_camera_makeup_sub_none_black = 0x7f0d0046;
    public static final int ic_camera_makeup_sub_none_selected = 0x7f0d0047;
    public static final int ic_camera_makeup_sub_none_white = 0x7f0d0048;
    public static final int ic_camera_makeup_sub_selected = 0x7f0d0049;
    public static final int ic_camera_menu_album_black = 0x7f0d004a;
    public static final int ic_camera_menu_album_black_press = 0x7f0d004b;
    public static final int ic_camera_menu_album_press = 0x7f0d004c;
    public static final int ic_camera_menu_album_white = 0x7f0d004d;
    public static final int ic_camera_menu_album_white_press = 0x7f0d004e;
    /**
     * The aspect icons are three ratios times five variants, fifteen IDs from 0x7f0d004f to
     * 0x7f0d005d (0x5d − 0x4f + 1 = 15). Within them 16_9 sorts before 1_1 because the digit 6
     * (0x36) is below the underscore (0x5F), so the numeric order of the ratios is not the order
     * of their IDs.
     */
    public static final int ic_camera_menu_aspect_16_9_black = 0x7f0d004f;
    public static final int ic_camera_menu_aspect_16_9_black_press = 0x7f0d0050;
    public static final int ic_camera_menu_aspect_16_9_press = 0x7f0d0051;
    public static final int ic_camera_menu_aspect_16_9_white = 0x7f0d0052;
    public static final int ic_camera_menu_aspect_16_9_white_press = 0x7f0d0053;
    public static final int ic_camera_menu_aspect_1_1_black = 0x7f0d0054;
    public static final int ic_camera_menu_aspect_1_1_black_press = 0x7f0d0055;
    public static final int ic_camera_menu_aspect_1_1_press = 0x7f0d0056;
    public static final int ic_camera_menu_aspect_1_1_white = 0x7f0d0057;
    public static final int ic_camera_menu_aspect_1_1_white_press = 0x7f0d0058;
    public static final int ic_camera_menu_aspect_4_3_black = 0x7f0d0059;
    public static final int ic_camera_menu_aspect_4_3_black_press = 0x7f0d005a;
    public static final int ic_camera_menu_aspect_4_3_press = 0x7f0d005b;
    public static final int ic_camera_menu_aspect_4_3_white = 0x7f0d005c;
    public static final int ic_camera_menu_aspect_4_3_white_press = 0x7f0d005d;
    public static final int ic_camera_menu_beauty_black = 0x7f0d005e;
    public static final int ic_camera_menu_beauty_black_press = 0x7f0d005f;
    public static final int ic_camera_menu_beauty_press = 0x7f0d0060;
    public static final int ic_camera_menu_beauty_white = 0x7f0d0061;
    public static final int ic_camera_menu_beauty_white_press = 0x7f0d0062;
    public static final int ic_camera_menu_filter_black = 0x7f0d0063;
    public static final int ic_camera_menu_filter_black_press = 0x7f0d0064;
    public static final int ic_camera_menu_filter_press = 0x7f0d0065;
    public static final int ic_camera_menu_filter_white = 0x7f0d0066;
    public static final int ic_camera_menu_filter_white_press = 0x7f0d0067;
    /**
     * Flash, grid and touch capture each have an off and an on ID. In each pair off comes first
     * and is one lower, because f (0x66) sorts below n (0x6E); for example, flash off is
     * 0x7f0d0068 and flash on is 0x7f0d0069.
     */
    public static final int ic_camera_menu_flash_off = 0x7f0d0068;
    public static final int ic_camera_menu_flash_on = 0x7f0d0069;
    public static final int ic_camera_menu_grid_off = 0x7f0d006a;
    public static final int ic_camera_menu_grid_on = 0x7f0d006b;
    public static final int ic_camera_menu_makeup_black = 0x7f0d006c;
    public static final int ic_camera_menu_makeup_black_press = 0x7f0d006d;
    public static final int ic_camera_menu_makeup_press = 0x7f0d006e;
    public static final int ic_camera_menu_makeup_white = 0x7f0d006f;
    public static final int ic_camera_menu_makeup_white_press = 0x7f0d0070;
    public static final int ic_camera_menu_more_black = 0x7f0d0071;
    public static final int ic_camera_menu_more_black_press = 0x7f0d0072;
    public static final int ic_camera_menu_more_press = 0x7f0d0073;
    public static final int ic_camera_menu_more_white = 0x7f0d0074;
    public static final int ic_camera_menu_more_white_press = 0x7f0d0075;
    public static final int ic_camera_menu_setting_press = 0x7f0d0076;
    public static final int ic_camera_menu_shrink_black_normal = 0x7f0d0077;
    public static final int ic_camera_menu_shrink_pressed = 0x7f0d0078;
    public static final int ic_camera_menu_shrink_white_normal = 0x7f0d0079;
    public static final int ic_camera_menu_switch_camera_black = 0x7f0d007a;
    public static final int ic_camera_menu_switch_camera_black_press = 0x7f0d007b;
    public static final int ic_camera_menu_switch_camera_press = 0x7f0d007c;
    public static final int ic_camera_menu_switch_camera_white = 0x7f0d007d;
    public static final int ic_camera_menu_switch_camera_white_press = 0x7f0d007e;
    /**
     * The four timer IDs, 0x7f0d007f to 0x7f0d0082, run 10s, 3s, 5s, off. Names compare character
     * by character, so 10s, which starts with 1, comes before 3s. Code that maps a delay in
     * seconds to one of these has to pick the field by name, not by offset from the first.
     */
    public static final int ic_camera_menu_timer_10s = 0x7f0d007f;
    public static final int ic_camera_menu_timer_3s = 0x7f0d0080;
    public static final int ic_camera_menu_timer_5s = 0x7f0d0081;
    public static final int ic_camera_menu_timer_off = 0x7f0d0082;
    public static final int ic_camera_menu_touch_capture_off = 0x7f0d0083;
    public static final int ic_camera_menu_touch_capture_on = 0x7f0d0084;
    public static final int ic_camera_share_black = 0x7f0d0085;
    public static final int ic_camera_share_black_pressed = 0x7f0d0086;
    public static final int ic_camera_share_normal = 0x7f0d0087;
    public static final int ic_camera_share_pressed = 0x7f0d0088;
    /**
     * ic_camera_shotback_black and ic_camera_shotback_black_normal are separate IDs, 0x7f0d0089
     * and 0x7f0d008a. The shorter name sorts first because it is a prefix of the longer one.
     */
    public static final int ic_camera_shotback_black = 0x7f0d0089;
    public static final int ic_camera_shotback_black_normal = 0x7f0d008a;
    public static final int ic_camera_shotback_black_pressed = 0x7f0d008b;
    public static final int ic_camera_shotback_light_normal = 0x7f0d008c;
    public static final int ic_camera_shotback_pressed = 0x7f0d008d;
    public static final int ic_camera_style_black = 0x7f0d008e;
    public static final int ic_camera_style_black_pressed = 0x7f0d008f;
    public static final int ic_camera_style_download = 0x7f0d0090;
    public static final int ic_camera_style_white = 0x7f0d0091;
    public static final int ic_camera_style_white_pressed = 0x7f0d0092;
    public static final int ic_camera_tip = 0x7f0d0093;
    /**
     * The ic_camera_virtual_ group spans 0x7f0d0094 to 0x7f0d00a9, twenty-two IDs (0xa9 − 0x94 +
     * 1). Black and white variants of the same shape sit next to each other, black first, since b
     * sorts below w.
     */
    public static final int ic_camera_virtual_black = 0x7f0d0094;
    public static final int ic_camera_virtual_cancel_black_normal = 0x7f0d0095;
    public static final int ic_camera_virtual_cancel_black_pressed = 0x7f0d0096;
    public static final int ic_camera_virtual_cancel_pressed = 0x7f0d0097;
    public static final int ic_camera_virtual_cancel_white_normal = 0x7f0d0098;
    public static final int ic_camera_virtual_cancel_white_pressed = 0x7f0d0099;
    public static final int ic_camera_virtual_circular_black = 0x7f0d009a;
    public static final int ic_camera_virtual_circular_white = 0x7f0d009b;
    public static final int ic_camera_virtual_erase_black = 0x7f0d009c;
    public static final int ic_camera_virtual_erase_white = 0x7f0d009d;
    public static final int ic_camera_virtual_heartshaped_black = 0x7f0d009e;
    public static final int ic_camera_virtual_heartshaped_white = 0x7f0d009f;
    public static final int ic_camera_virtual_hexagon_black = 0x7f0d00a0;
    public static final int ic_camera_virtual_hexagon_white = 0x7f0d00a1;
    public static final int ic_camera_virtual_pressed = 0x7f0d00a2;
    public static final int ic_camera_virtual_save_black_normal = 0x7f0d00a3;
    public static final int ic_camera_virtual_save_pressed = 0x7f0d00a4;
    public static final int ic_camera_virtual_save_white_normal = 0x7f0d00a5;
    public static final int ic_camera_virtual_save_white_pressed = 0x7f0d00a6;
    public static final int ic_camera_virtual_triangle_black = 0x7f0d00a7;
    public static final int ic_camera_virtual_triangle_white = 0x7f0d00a8;
    public static final int ic_camera_virtual_white = 0x7f0d00a9;
    /**
     * Only black and press variants exist for this close icon, at 0x7f0d00aa and 0x7f0d00ab; there
     * is no white one here.
     */
    public static final int ic_close_black = 0x7f0d00aa;
    public static final int ic_close_press = 0x7f0d00ab;
    public static final int ic_edit_atmosphere_back = 0x7f0d00ac;
    public static final int ic_edit_atmosphere_back_pressed = 0x7f0d00ad;
    public static final int ic_edit_back = 0x7f0d00ae;
    public static final int ic_edit_back_pressed = 0x7f0d00af;
    /**
     * From ic_edit_beauty_brow_normal to ic_edit_beauty_white_press the IDs mostly come in normal
     * then press pairs, one apart, such as 0x7f0d00b0 and 0x7f0d00b1. The compare set breaks the
     * pattern with five entries (black, black_pressed, normal, press, pressed). After it, each
     * normal sits on an odd low value, so pairing by even and odd does not hold across the whole
     * run.
     */
    public static final int ic_edit_beauty_brow_normal = 0x7f0d00b0;
    public static final int ic_edit_beauty_brow_press = 0x7f0d00b1;
    public static final int ic_edit_beauty_compare_black = 0x7f0d00b2;
    public static final int ic_edit_beauty_compare_black_pressed = 0x7f0d00b3;
    public static final int ic_edit_beauty_compare_normal = 0x7f0d00b4;
    public static final int ic_edit_beauty_compare_press = 0x7f0d00b5;
    public static final int ic_edit_beauty_compare_pressed = 0x7f0d00b6;
    public static final int ic_edit_beauty_enlarge_normal = 0x7f0d00b7;
    public static final int ic_edit_beauty_enlarge_press = 0x7f0d00b8;
    public static final int ic_edit_beauty_hump_normal = 0x7f0d00b9;
    public static final int ic_edit_beauty_hump_press = 0x7f0d00ba;
    public static final int ic_edit_beauty_length_normal = 0x7f0d00bb;
    public static final int ic_edit_beauty_length_press = 0x7f0d00bc;
    public static final int ic_edit_beauty_narrow_normal = 0x7f0d00bd;
    public static final int ic_edit_beauty_narrow_press = 0x7f0d00be;
    public static final int ic_edit_beauty_reset_normal = 0x7f0d00bf;
    public static final int ic_edit_beauty_reset_press = 0x7f0d00c0;
    public static final int ic_edit_beauty_size_normal = 0x7f0d00c1;
    public static final int ic_edit_beauty_size_press = 0x7f0d00c2;
    public static final int ic_edit_beauty_slant_normal = 0x7f0d00c3;
    public static final int ic_edit_beauty_slant_press = 0x7f0d00c4;
    public static final int ic_edit_beauty_slim_normal = 0x7f0d00c5;
    public static final int ic_edit_beauty_slim_press = 0x7f0d00c6;
    public static final int ic_edit_beauty_smile_normal = 0x7f0d00c7;
    public static final int ic_edit_beauty_smile_press = 0x7f0d00c8;
    public static final int ic_edit_beauty_smooth_normal = 0x7f0d00c9;
    public static final int ic_edit_beauty_smooth_press = 0x7f0d00ca;
    public static final int ic_edit_beauty_white_normal = 0x7f0d00cb;
    public static final int ic_edit_beauty_white_press = 0x7f0d00cc;
    public static final int ic_edit_close_normal = 0x7f0d00cd;
    public static final int ic_edit_close_press = 0x7f0d00ce;
    public static final int ic_edit_course_play = 0x7f0d00cf;
    /**
     * Five editor items each have a plain and a _pressed ID. The plain one comes first because its
     * name is a prefix of the pressed name, and the ten IDs run from 0x7f0d00d0 to 0x7f0d00d9.
     */
    public static final int ic_edit_item_atmosphere = 0x7f0d00d0;
    public static final int ic_edit_item_atmosphere_pressed = 0x7f0d00d1;
    public static final int ic_edit_item_beauty = 0x7f0d00d2;
    public static final int ic_edit_item_beauty_pressed = 0x7f0d00d3;
    public static final int ic_edit_item_filter = 0x7f0d00d4;
    public static final int ic_edit_item_filter_pressed = 0x7f0d00d5;
    public static final int ic_edit_item_makeup = 0x7f0d00d6;
    public static final int ic_edit_item_makeup_pressed = 0x7f0d00d7;
    public static final int ic_edit_item_virtual = 0x7f0d00d8;
    public static final int ic_edit_item_virtual_pressed = 0x7f0d00d9;
    public static final int ic_edit_noface_text_background = 0x7f0d00da;
    public static final int ic_edit_preview_compare = 0x7f0d00db;
    public static final int ic_edit_preview_compare_select = 0x7f0d00dc;
    public static final int ic_edit_tip_nofaces = 0x7f0d00dd;
    public static final int ic_edit_virtual_help = 0x7f0d00de;
    public static final int ic_edit_virtual_help_pressed = 0x7f0d00df;
    public static final int ic_edit_virtual_redo = 0x7f0d00e0;
    public static final int ic_edit_virtual_redo_pressed = 0x7f0d00e1;
    public static final int ic_edit_virtual_revoke = 0x7f0d00e2;
    public static final int ic_edit_virtual_revoke_pressed = 0x7f0d00e3;
    public static final int ic_feedback_delete_img = 0x7f0d00e4;
    public static final int ic_feedback_upload_img = 0x7f0d00e5;
    public static final int ic_feedback_upload_img_disable = 0x7f0d00e6;
    public static final int ic_filter_none_selected = 0x7f0d00e7;
    public static final int ic_first_lunch_bottom_disabled = 0x7f0d00e8;
    public static final int ic_first_lunch_bottom_selected = 0x7f0d00e9;
    /**
     * ic_launcher sits at low half 0x00ea, which is 234, so it is the 235th constant counting
     * camera_bottom_arrow as the first. Its decimal value is 2131558400 + 234 = 2131558634.
     */
    public static final int ic_launcher = 0x7f0d00ea;
    public static final int ic_list_item_tip = 0x7f0d00eb;
    public static final int ic_menu_back_down_press = 0x7f0d00ec;
    public static final int ic_menu_back_down_white = 0x7f0d00ed;
    public static final int ic_menu_back_left_black = 0x7f0d00ee;
    public static final int ic_menu_back_left_black_pressed = 0x7f0d00ef;
    public static final int ic_menu_back_left_press = 0x7f0d00f0;
    public static final int ic_menu_back_left_white = 0x7f0d00f1;
    /**
     * The eleven ic_menu_beauty_ entries all end in _white and take 0x7f0d00f2 to 0x7f0d00fc (0xfc
     * − 0xf2 + 1 = 11). No black or pressed variants appear for them.
     */
    public static final int ic_menu_beauty_enlarge_white = 0x7f0d00f2;
    public static final int ic_menu_beauty_eyeslant_white = 0x7f0d00f3;
    public static final int ic_menu_beauty_faceshort_white = 0x7f0d00f4;
    public static final int ic_menu_beauty_facesmall_white = 0x7f0d00f5;
    public static final int ic_menu_beauty_forehead_white = 0x7f0d00f6;
    public static final int ic_menu_beauty_mousesize_white = 0x7f0d00f7;
    public static final int ic_menu_beauty_noselong_white = 0x7f0d00f8;
    public static final int ic_menu_beauty_nosenarrow_white = 0x7f0d00f9;
    public static final int ic_menu_beauty_smile_white = 0x7f0d00fa;
    public static final int ic_menu_beauty_smooth_white = 0x7f0d00fb;
    public static final int ic_menu_beauty_white_white = 0x7f0d00fc;
    public static final int ic_menu_cloud_download = 0x7f0d00fd;
    public static final int ic_menu_cloud_downloading = 0x7f0d00fe;
    /**
     * The makeup menu icons cross a boundary at this pair: ic_menu_makeup_blush_black is
     * 0x7f0d00ff and the next is 0x7f0d0100. The low half is a 16-bit count, not a byte, so it
     * carries into the third hex digit without changing the 0x7f0d prefix.
     */
    public static final int ic_menu_makeup_blush_black = 0x7f0d00ff;
    public static final int ic_menu_makeup_blush_black_enable = 0x7f0d0100;
    public static final int ic_menu_makeup_blush_press = 0x7f0d0101;
    public static final int ic_menu_makeup_blush_white = 0x7f0d0102;
    public static final int ic_menu_makeup_blush_white_enable = 0x7f0d0103;
    public static final int ic_menu_makeup_eyebrow_black = 0x7f0d0104;
    public static final int ic_menu_makeup_eyebrow_black_enable = 0x7f0d0105;
    public static final int ic_menu_makeup_eyebrow_press = 0x7f0d0106;
    public static final int ic_menu_makeup_eyebrow_white = 0x7f0d0107;
    public static final int ic_menu_makeup_eyebrow_white_enable = 0x7f0d0108;
    /**
     * Eyeshadow has four IDs and no _press one, unlike blush, eyebrow, facetrim and lipstick, so
     * any table pairing each makeup item with a press icon has no field to use for eyeshadow.
     */
    public static final int ic_menu_makeup_eyeshadow_black = 0x7f0d0109;
    public static final int ic_menu_makeup_eyeshadow_black_enable = 0x7f0d010a;
    public static final int ic_menu_makeup_eyeshadow_white = 0x7f0d010b;
    public static final int ic_menu_makeup_eyeshadow_white_enable = 0x7f0d010c;
    public static final int ic_menu_makeup_facetrim_black = 0x7f0d010d;
    public static final int ic_menu_makeup_facetrim_black_enable = 0x7f0d010e;
    public static final int ic_menu_makeup_facetrim_press = 0x7f0d010f;
    public static final int ic_menu_makeup_facetrim_white = 0x7f0d0110;
    public static final int ic_menu_makeup_facetrim_white_enable = 0x7f0d0111;
    public static final int ic_menu_makeup_lipstick_black = 0x7f0d0112;
    public static final int ic_menu_makeup_lipstick_black_enable = 0x7f0d0113;
    public static final int ic_menu_makeup_lipstick_press = 0x7f0d0114;
    public static final int ic_menu_makeup_lipstick_white = 0x7f0d0115;
    public static final int ic_menu_makeup_lipstick_white_enable = 0x7f0d0116;
    public static final int ic_menu_makeup_none_black = 0x7f0d0117;
    public static final int ic_menu_makeup_none_press = 0x7f0d0118;
    public static final int ic_menu_makeup_none_white = 0x7f0d0119;
    public static final int ic_menu_none_black = 0x7f0d011a;
    public static final int ic_menu_none_white = 0x7f0d011b;
    public static final int ic_menu_reset_black = 0x7f0d011c;
    public static final int ic_menu_reset_black_pressed = 0x7f0d011d;
    public static final int ic_menu_reset_press = 0x7f0d011e;
    public static final int ic_menu_reset_white = 0x7f0d011f;
    public static final int ic_menu_reset_white_pressed = 0x7f0d0120;
    /**
     * The sticker cloud icon and its pressed form are adjacent, 0x7f0d0121 and 0x7f0d0122,
     * following the same prefix-first ordering as the other pairs.
     */
    public static final int ic_menu_sticker_cloud = 0x7f0d0121;
    public static final int ic_menu_sticker_cloud_pressed = 0x7f0d0122;
    public static final int ic_permission_camera = 0x7f0d0123;
    public static final int ic_permission_sound = 0x7f0d0124;
    public static final int ic_permission_storage = 0x7f0d0125;
    public static final int ic_progress_loading = 0x7f0d0126;
    public static final int ic_rate_star = 0x7f0d0127;
    public static final int ic_resource_download_fail = 0x7f0d0128;
    /**
     * The six share icons take 0x7f0d0129 to 0x7f0d012e in name order, so facebook is first and
     * whatsapp last.
     */
    public static final int ic_share_facebook = 0x7f0d0129;
    public static final int ic_share_instagram = 0x7f0d012a;
    public static final int ic_share_messenger = 0x7f0d012b;
    public static final int ic_share_more = 0x7f0d012c;
    public static final int ic_share_snapchat = 0x7f0d012d;
    public static final int ic_share_whatsapp = 0x7f0d012e;
    /**
     * icon_ names sort after every ic_ name because the underscore 0x5F is lower than o (0x6F), so
     * this run begins right after ic_share_whatsapp at 0x7f0d012f.
     */
    public static final int icon_brightness_normal = 0x7f0d012f;
    public static final int icon_camera_capture_outer_black = 0x7f0d0130;
    public static final int icon_camera_capture_outer_white = 0x7f0d0131;
    public static final int icon_video_inner_black = 0x7f0d0132;
    public static final int icon_video_inner_white = 0x7f0d0133;
    public static final int icon_video_recording_inner_black = 0x7f0d0134;
    public static final int icon_video_recording_inner_white = 0x7f0d0135;
    public static final int icon_video_recording_outer_white = 0x7f0d0136;
    public static final int img_face_notice = 0x7f0d0137;
    public static final int landscap_tips = 0x7f0d0138;
    /**
     * The seven particle_ entries fill 0x7f0d0139 to 0x7f0d013f in name order, from dot to star.
     */
    public static final int particle_dot = 0x7f0d0139;
    public static final int particle_flower = 0x7f0d013a;
    public static final int particle_heart = 0x7f0d013b;
    public static final int particle_music = 0x7f0d013c;
    public static final int particle_pentagram = 0x7f0d013d;
    public static final int particle_snow = 0x7f0d013e;
    public static final int particle_star = 0x7f0d013f;
    public static final int portrait_tips = 0x7f0d0140;
    /**
     * res_watermark is 0x7f0d0141, placed between portrait_tips and swap_camera_tips because r
     * falls between p and s.
     */
    public static final int res_watermark = 0x7f0d0141;
    public static final int swap_camera_tips = 0x7f0d0142;
    public static final int video_delete_comfirm_white = 0x7f0d0143;
    public static final int video_delete_normal_white = 0x7f0d0144;
    public static final int video_finish_normal = 0x7f0d0145;
    public static final int video_finish_pressed = 0x7f0d0146;
    /**
     * The last constant, video_tips at 0x7f0d0147, gives 0x147 + 1 = 328 entries in all, matching
     * the 328 fields from camera_bottom_arrow onward.
     */
    public static final int video_tips = 0x7f0d0147;
}
