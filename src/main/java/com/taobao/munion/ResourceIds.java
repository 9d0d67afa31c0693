/*
 * Holds hard-coded integer resource IDs in nested classes, one class per resource kind, so other
 * code can refer to animations, attributes, dimensions, drawables, view IDs, layouts, strings and
 * styles by field name. There are no methods, so callers read the static fields directly, and no
 * call order is needed. Nothing here computes or checks a number; each field is only a name for
 * its literal. Styleable links to Attr: each index constant is a position in an attribute array,
 * and the array element at that position equals the Attr field of the same suffix.
 */
package com.taobao.munion;

/**
 * 类说明:
 * 
 * 		此类定义了所引用到的资源ID。
 * 每个static class 对应相对的资源类型，R.type.name
 */
public final class ResourceIds {
	/**
	 * Animation IDs. The 19 values run without gaps from 2130968576 (taobao_xp_cm_fade_in) to
	 * 2130968594 (taobao_xp_cm_zoom_out), in the same order as the alphabetically sorted names.
	 * Like every field outside Styleable, these are static but not final, so they are not
	 * compile-time constants. Java will not inline them into callers or accept them as switch case
	 * labels, and any code may assign them, after which every reader sees the new value.
	 */
	public static final class Anim{
		public static int taobao_xp_cm_fade_in=2130968576;
		public static int taobao_xp_cm_fade_out=2130968577;
		public static int taobao_xp_cm_progressbar=2130968578;
		public static int taobao_xp_cm_ptf_slide_in_from_bottom=2130968579;
		public static int taobao_xp_cm_ptf_slide_in_from_top=2130968580;
		public static int taobao_xp_cm_ptf_slide_out_to_bottom=2130968581;
		public static int taobao_xp_cm_ptf_slide_out_to_top=2130968582;
		public static int taobao_xp_cm_push_up_in=2130968583;
		public static int taobao_xp_cm_push_up_out=2130968584;
		public static int taobao_xp_cm_slide_in_from_bottom=2130968585;
		public static int taobao_xp_cm_slide_in_from_left=2130968586;
		public static int taobao_xp_cm_slide_in_from_right=2130968587;
		public static int taobao_xp_cm_slide_in_from_top=2130968588;
		public static int taobao_xp_cm_slide_out_from_bottom=2130968589;
		public static int taobao_xp_cm_slide_out_from_left=2130968590;
		public static int taobao_xp_cm_slide_out_from_right=2130968591;
		public static int taobao_xp_cm_slide_out_from_top=2130968592;
		public static int taobao_xp_cm_zoom_in=2130968593;
		public static int taobao_xp_cm_zoom_out=2130968594;
	}
	/**
	 * Attribute IDs that the Styleable arrays repeat. The values 2130771968 to 2130771986 are the
	 * 19 elements of Styleable.PullToRefresh, and 2130771987 is the single element of
	 * Styleable.ViewPagerIndicator. Fields are listed by name, not by value;
	 * ptrRefreshableViewBackground holds the lowest value and so sits at index 0 of PullToRefresh.
	 * The arrays hold their own literals, so changing a value here without changing the matching
	 * array element leaves the two out of step.
	 */
	public static final class Attr{
		public static int ptrAdapterViewBackground=2130771984;
		public static int ptrAnimationStyle=2130771980;
		public static int ptrDrawable=2130771974;
		public static int ptrDrawableBottom=2130771986;
		public static int ptrDrawableEnd=2130771976;
		public static int ptrDrawableStart=2130771975;
		public static int ptrDrawableTop=2130771985;
		public static int ptrHeaderBackground=2130771969;
		public static int ptrHeaderSubTextColor=2130771971;
		public static int ptrHeaderTextAppearance=2130771978;
		public static int ptrHeaderTextColor=2130771970;
		public static int ptrListViewExtrasEnabled=2130771982;
		/**
		 * Worked link to Styleable: 2130771972 is the fifth element of PullToRefresh, so its index
		 * constant PullToRefresh_ptrMode is 4.
		 */
		public static int ptrMode=2130771972;
		public static int ptrOverScroll=2130771977;
		public static int ptrRefreshableViewBackground=2130771968;
		public static int ptrRotateDrawableWhilePulling=2130771983;
		public static int ptrScrollingWhileRefreshingEnabled=2130771981;
		public static int ptrShowIndicator=2130771973;
		public static int ptrSubHeaderTextAppearance=2130771979;
		/**
		 * The only Attr value outside PullToRefresh; it is element 0 of ViewPagerIndicator.
		 */
		public static int wallTabPageIndicatorStyle=2130771987;
	}
	/**
	 * Dimension IDs. The 15 values fill 2131165184 to 2131165198 without gaps, but declaration
	 * order is not numeric order. For example, indicator_right_padding (2131165185) follows
	 * alphabet_size (2131165184) in value but is declared later. Each field is read by name, so
	 * where it sits in the class has no effect on callers.
	 */
	public static final class Dimen{
		public static int alphabet_size=2131165184;
		public static int header_footer_left_right_padding=2131165188;
		public static int header_footer_top_bottom_padding=2131165189;
		public static int indicator_corner_radius=2131165186;
		public static int indicator_internal_padding=2131165187;
		public static int indicator_right_padding=2131165185;
		public static int taobao_xp_feed_pager_height=2131165194;
		public static int taobao_xp_feed_pager_smallimg_app_height=2131165196;
		public static int taobao_xp_feed_pager_smallimg_item_height=2131165197;
		public static int taobao_xp_feed_simple_height=2131165195;
		public static int taobao_xp_feed_simple_text_height=2131165198;
		/**
		 * The four um_cm_actionbar values run 2131165190 to 2131165193 in the order height,
		 * item_height, item_width, button_item_width, which is not their declared order.
		 */
		public static int um_cm_actionbar_button_item_width=2131165193;
		public static int um_cm_actionbar_height=2131165190;
		public static int um_cm_actionbar_item_height=2131165191;
		public static int um_cm_actionbar_item_width=2131165192;
	}
	/**
	 * Drawable IDs. The 80 values run without gaps from 2130837504 to 2130837583 and rise in
	 * declaration order with the sorted names. Every suffixed variant is a separate ID, for
	 * example taobao_xp_cm_back_button (2130837514) and taobao_xp_cm_back_button_normal
	 * (2130837515).
	 */
	public static final class Drawable{
		public static int taobao_common_gradient_green=2130837504;
		public static int taobao_common_gradient_orange=2130837505;
		public static int taobao_common_gradient_red=2130837506;
		public static int taobao_xp_ca_grid_item_shadow_bg=2130837507;
		public static int taobao_xp_ca_item_button_bg=2130837508;
		public static int taobao_xp_ca_item_button_clicked=2130837509;
		public static int taobao_xp_ca_item_button_selector=2130837510;
		public static int taobao_xp_ca_item_pressed=2130837511;
		public static int taobao_xp_ca_item_selector=2130837512;
		public static int taobao_xp_cm_back=2130837513;
		public static int taobao_xp_cm_back_button=2130837514;
		public static int taobao_xp_cm_back_button_normal=2130837515;
		public static int taobao_xp_cm_back_button_selected=2130837516;
		public static int taobao_xp_cm_back_click=2130837517;
		public static int taobao_xp_cm_button_download=2130837518;
		public static int taobao_xp_cm_button_download_click=2130837519;
		public static int taobao_xp_cm_button_download_selector=2130837520;
		public static int taobao_xp_cm_button_normal=2130837521;
		public static int taobao_xp_cm_close=2130837522;
		public static int taobao_xp_cm_close_click=2130837523;
		public static int taobao_xp_cm_download_dialog_bg=2130837524;
		public static int taobao_xp_cm_download_dialog_close=2130837525;
		public static int taobao_xp_cm_download_dialog_close_clicked=2130837526;
		public static int taobao_xp_cm_download_dialog_close_selector=2130837527;
		public static int taobao_xp_cm_download_dialog_des_bg=2130837528;
		public static int taobao_xp_cm_forward=2130837529;
		public static int taobao_xp_cm_forward_click=2130837530;
		public static int taobao_xp_cm_item_button=2130837531;
		public static int taobao_xp_cm_item_button_selected=2130837532;
		public static int taobao_xp_cm_loading=2130837533;
		public static int taobao_xp_cm_new_tip_bg=2130837534;
		public static int taobao_xp_cm_new_tip_button=2130837535;
		/**
		 * The ptf group shares the taobao_xp_cm_ prefix but differs from taobao_xp_cm_ptr_flip by
		 * one letter. Each name is a separate field with its own value.
		 */
		public static int taobao_xp_cm_ptf_default_ptr_rotate=2130837536;
		public static int taobao_xp_cm_ptf_indicator_arrow=2130837537;
		public static int taobao_xp_cm_ptf_indicator_bg_bottom=2130837538;
		public static int taobao_xp_cm_ptf_indicator_bg_top=2130837539;
		public static int taobao_xp_cm_ptf_reflush=2130837540;
		public static int taobao_xp_cm_ptf_reflush_icon=2130837541;
		public static int taobao_xp_cm_ptr_flip=2130837542;
		public static int taobao_xp_cm_reflush=2130837543;
		public static int taobao_xp_cm_reflush_click=2130837544;
		public static int taobao_xp_cm_selector_back=2130837545;
		public static int taobao_xp_cm_selector_close=2130837546;
		public static int taobao_xp_cm_selector_forward=2130837547;
		public static int taobao_xp_cm_selector_reflush=2130837548;
		public static int taobao_xp_cm_thumb_loading=2130837549;
		public static int taobao_xp_cm_title_back=2130837550;
		public static int taobao_xp_cm_title_back_normal=2130837551;
		public static int taobao_xp_cm_title_back_selected=2130837552;
		public static int taobao_xp_cm_title_bg_default=2130837553;
		public static int taobao_xp_cm_webview_progressbar_drawable=2130837554;
		public static int taobao_xp_cm_zhanwei=2130837555;
		public static int taobao_xp_hl_ew_item_bg=2130837556;
		public static int taobao_xp_hl_ewall_back_normal=2130837557;
		public static int taobao_xp_hl_ewall_back_selected=2130837558;
		public static int taobao_xp_hl_ewall_back_selector=2130837559;
		public static int taobao_xp_hl_grid_item_shadow_bg=2130837560;
		public static int taobao_xp_hl_indicator_bg=2130837561;
		public static int taobao_xp_hl_indicator_default=2130837562;
		public static int taobao_xp_hl_indicator_divider=2130837563;
		public static int taobao_xp_hl_indicator_focused=2130837564;
		public static int taobao_xp_hl_indicator_tb_bg=2130837565;
		public static int taobao_xp_hl_list_item_bg=2130837566;
		public static int taobao_xp_hl_post_free=2130837567;
		public static int taobao_xp_hl_reservation=2130837568;
		public static int taobao_xp_hl_search_bg=2130837569;
		public static int taobao_xp_hl_search_delete=2130837570;
		public static int taobao_xp_hl_search_icon=2130837571;
		public static int taobao_xp_hl_tmall_icon=2130837572;
		public static int taobao_xp_hl_tuan_app_item_background_focused=2130837573;
		public static int taobao_xp_hl_tuan_app_item_background_selector=2130837574;
		public static int taobao_xp_hl_tuan_button_normal=2130837575;
		public static int taobao_xp_hl_tuan_button_selected=2130837576;
		public static int taobao_xp_hl_tuan_button_selector=2130837577;
		public static int taobao_xp_hl_tuan_publisher=2130837578;
		public static int taobao_xp_hl_tuan_resource_background=2130837579;
		public static int taobao_xp_hl_webview_error_button_background_click=2130837580;
		public static int taobao_xp_hl_webview_error_button_background_normal=2130837581;
		public static int taobao_xp_hl_webview_error_button_background_selector=2130837582;
		/**
		 * Highest Drawable value. The count is 2130837583 − 2130837504 + 1 = 80, which equals the
		 * number of fields.
		 */
		public static int taobao_xp_hl_webview_error_button_color_selector=2130837583;
	}
	/**
	 * View IDs. The 179 fields take values from 2131099648 (gridview) to 2131099826
	 * (taobao_xp_large_gallery_item_progressbar) and are grouped by prefix, not sorted by value.
	 * Java identifiers are case-sensitive, so taobao_xp_appIcon0 (2131099690) and
	 * taobao_xp_appicon0 (2131099725) are two distinct fields with different numbers. A caller
	 * must match the exact spelling.
	 */
	public static final class Id{
		public static int action_back=2131099735;
		public static int action_close=2131099738;
		public static int action_forward=2131099736;
		public static int action_reflush=2131099737;
		public static int actionbar=2131099734;
		public static int actionbar_actions=2131099759;
		public static int actionbar_home=2131099750;
		public static int actionbar_home_is_back=2131099756;
		public static int actionbar_home_left=2131099755;
		public static int actionbar_item=2131099761;
		public static int actionbar_title=2131099752;
		public static int actionbar_title_indicator=2131099753;
		public static int actionbar_title_right=2131099754;
		public static int actionbar_title_view=2131099751;
		public static int actionbar_view_plus=2131099757;
		public static int actionbar_plus=2131099758;
		public static int munion_actionbar=2131099760;
		public static int section=2131099764;
		public static int text=2131099765;
		/**
		 * Among the short, unprefixed names, disabled (2131099651) and pullFromStart through flip
		 * (2131099652 to 2131099659) sit in one run of values that is not in declaration order.
		 */
		public static int both=2131099654;
		public static int manualOnly=2131099655;
		public static int pullDownFromTop=2131099656;
		public static int pullFromEnd=2131099653;
		public static int pullFromStart=2131099652;
		public static int pullUpFromBottom=2131099657;
		public static int rotate=2131099658;
		public static int flip=2131099659;
		/**
		 * The lowest Id values, 2131099648 to 2131099650, belong to these three plain names.
		 */
		public static int gridview=2131099648;
		public static int webview=2131099649;
		public static int scrollview=2131099650;
		public static int disabled=2131099651;
		public static int screen=2131099749;
		public static int taobao_common_app=2131099660;
		public static int taobao_common_appIcon=2131099661;
		public static int taobao_common_progress_text=2131099662;
		public static int taobao_common_notification_controller=2131099663;
		public static int taobao_common_rich_notification_continue=2131099664;
		public static int taobao_common_rich_notification_cancel=2131099665;
		public static int taobao_common_notification=2131099666;
		public static int taobao_common_title=2131099667;
		public static int taobao_common_description=2131099668;
		public static int taobao_common_progress_bar=2131099669;
		public static int taobao_xp_banner=2131099670;
		public static int taobao_xp_icon_area=2131099671;
		public static int taobao_xp_icon=2131099672;
		public static int taobao_xp_new_tip=2131099673;
		public static int taobao_xp_name=2131099674;
		public static int taobao_xp_des=2131099675;
		public static int taobao_xp_ad_action_btn=2131099676;
		public static int taobao_xp_content=2131099677;
		public static int taobao_xp_banner_more_txt=2131099678;
		public static int taobao_xp_pb=2131099679;
		public static int taobao_xp_gallery_parent=2131099695;
		public static int taobao_xp_gallery_progress=2131099697;
		public static int taobao_xp_horizontalstip=2131099696;
		public static int taobao_xp_ScrollView=2131099694;
		public static int taobao_xp_more=2131099700;
		public static int taobao_xp_des0=2131099699;
		public static int taobao_xp_dlCon=2131099698;
		/**
		 * taobao_xp_suppose (2131099723) and taobao_xp_suppose_iconparent (2131099724) are
		 * adjacent in value. taobao_xp_swipeview, declared after them, holds the smaller value
		 * 2131099722.
		 */
		public static int taobao_xp_suppose=2131099723;
		public static int taobao_xp_suppose_iconparent=2131099724;
		public static int taobao_xp_swipeview=2131099722;
		public static int taobao_xp_appname=2131099691;
		public static int taobao_xp_dev=2131099692;
		public static int taobao_xp_appIcon0=2131099690;
		public static int taobao_xp_actionBar=2131099687;
		public static int taobao_xp_panelHeight=2131099686;
		public static int taobao_xp_cancel=2131099688;
		public static int taobao_xp_cm_title_bar_text=2131099689;
		public static int taobao_xp_ok=2131099693;
		public static int taobao_xp_message=2131099716;
		public static int taobao_xp_photo=2131099717;
		public static int taobao_xp_size=2131099718;
		public static int taobao_xp_detail0=2131099715;
		public static int test_left=2131099719;
		public static int test_step=2131099720;
		public static int taobao_xp_rootId=2131099733;
		/**
		 * Icon and text IDs come in pairs one apart. For index n from 0 to 3 the icon is
		 * 2131099725 + 2n and the text is 2131099726 + 2n, so n = 3 gives 2131099731 and
		 * 2131099732, as declared.
		 */
		public static int taobao_xp_appicon0=2131099725;
		public static int taobao_xp_apptext0=2131099726;
		public static int taobao_xp_appicon1=2131099727;
		public static int taobao_xp_apptext1=2131099728;
		public static int taobao_xp_appicon2=2131099729;
		public static int taobao_xp_apptext2=2131099730;
		public static int taobao_xp_appicon3=2131099731;
		public static int taobao_xp_apptext3=2131099732;
		/**
		 * test_right is declared apart from test_left and test_step but continues their run:
		 * 2131099719, 2131099720, 2131099721.
		 */
		public static int test_right=2131099721;
		public static int taobao_xp_progressbar=2131099740;
		public static int taobao_xp_webview=2131099739;
		public static int taobao_xp_tip_new=2131099748;
		public static int taobao_xp_download=2131099747;
		public static int taobao_xp_sell=2131099746;
		public static int taobao_xp_price=2131099745;
		public static int taobao_xp_root_price=2131099743;
		public static int taobao_xp_promoterPrice=2131099744;
		public static int taobao_xp_image=2131099742;
		public static int taobao_xp_title=2131099741;
		public static int taobao_xp_gallery_entity=2131099820;
		public static int taobao_xp_gallery=2131099821;
		public static int taobao_xp_gallery_pointer=2131099822;
		public static int taobao_xp_gallery_title=2131099823;
		public static int taobao_xp_gallery_errorpage=2131099824;
		public static int taobao_xp_large_gallery_item_imv=2131099825;
		public static int taobao_xp_large_gallery_item_progressbar=2131099826;
		/**
		 * The umeng_xp_ fields share suffixes with earlier taobao_xp_ fields but hold other
		 * values. For example, umeng_xp_appname is 2131099705 while taobao_xp_appname is
		 * 2131099691, so the two prefixes cannot be swapped.
		 */
		public static int umeng_xp_appname=2131099705;
		public static int umeng_xp_dev=2131099706;
		public static int umeng_xp_appIcon0=2131099704;
		public static int umeng_xp_actionBar=2131099702;
		public static int umeng_xp_panelHeight=2131099701;
		public static int umeng_xp_cancel=2131099703;
		public static int umeng_xp_ok=2131099707;
		public static int umeng_xp_ScrollView=2131099708;
		public static int umeng_xp_gallery_parent=2131099709;
		public static int umeng_xp_gallery_progress=2131099711;
		public static int umeng_xp_horizontalstip=2131099710;
		public static int umeng_xp_more=2131099714;
		public static int umeng_xp_des0=2131099713;
		public static int umeng_xp_dlCon=2131099712;
		public static int umeng_xp_banner=2131099791;
		/**
		 * umeng_xp_gallery (2131099680) and umeng_xp_gallery_page_pointer (2131099681) lie below
		 * most other umeng_xp_ values. taobao_xp_gallery_pointer, a similar name, is a separate
		 * field with the value 2131099822.
		 */
		public static int umeng_xp_gallery=2131099680;
		public static int umeng_xp_gallery_page_pointer=2131099681;
		public static int umeng_xp_ew_pager=2131099763;
		public static int umeng_xp_ew_pageIndicator=2131099762;
		public static int umeng_xp_ew_title_layout=2131099767;
		public static int umeng_xp_header_frame=2131099768;
		public static int umeng_xp_ew_item_describle=2131099795;
		public static int umeng_xp_ew_item_price_symbol=2131099794;
		public static int umeng_xp_ew_item_price=2131099793;
		public static int umeng_xp_ew_item_imv=2131099792;
		public static int umeng_xp_ew_gridview=2131099790;
		public static int umeng_xp_ew_search_result_layout=2131099788;
		public static int umeng_xp_ew_search_result_content=2131099789;
		public static int umeng_xp_ew_curtain=2131099787;
		public static int umeng_xp_ew_page_loading=2131099786;
		public static int umeng_xp_ew_layout_content=2131099766;
		public static int umeng_xp_ew_footview=2131099785;
		public static int umeng_xp_ew_error_btn=2131099775;
		public static int umeng_xp_ew_content_frame=2131099784;
		public static int umeng_xp_ew_root=2131099783;
		public static int umeng_xp_preloading=2131099770;
		public static int umeng_xp_ew_error=2131099771;
		public static int umeng_xp_content=2131099769;
		public static int umeng_xp_handler_grid_item_icon=2131099683;
		public static int umeng_xp_icon_area=2131099682;
		public static int umeng_xp_new_tip=2131099684;
		public static int umeng_xp_handler_grid_item_tv=2131099685;
		public static int umeng_xp_action_btn=2131099802;
		public static int umeng_xp_addr=2131099803;
		/**
		 * These unprefixed search and title-bar names take values from 2131099811 to 2131099819,
		 * close to the taobao_xp_gallery values declared earlier.
		 */
		public static int vp_title_bar_normal=2131099812;
		public static int indicator=2131099811;
		public static int search_icon_iv=2131099813;
		public static int mirror_search_text=2131099815;
		public static int vp_search_content=2131099816;
		public static int cannel_button=2131099817;
		public static int search_icon=2131099818;
		/**
		 * The pull_to_refresh view IDs are not consecutive in declared order: text_vp (2131099780)
		 * falls between progress (2131099779) and text (2131099781).
		 */
		public static int pull_to_refresh_image=2131099778;
		public static int pull_to_refresh_progress=2131099779;
		public static int pull_to_refresh_text=2131099781;
		public static int pull_to_refresh_sub_text=2131099782;
		public static int text_vp=2131099780;
		public static int umeng_xp_name=2131099798;
		public static int umeng_xp_order=2131099797;
		public static int umeng_xp_image=2131099796;
		public static int umeng_xp_price=2131099800;
		public static int umeng_xp_publisher=2131099804;
		public static int umeng_xp_promoterPrice=2131099799;
		public static int umeng_xp_orders=2131099801;
		public static int umeng_xp_ew_item_sells=2131099805;
		public static int sells=2131099810;
		public static int impressionIv=2131099806;
		public static int describle=2131099807;
		public static int search_edit=2131099819;
		public static int search_delete=2131099814;
		public static int promoter_price=2131099808;
		public static int price=2131099809;
		/**
		 * The last fields are the mask, error and container IDs, 2131099772 to 2131099777.
		 * common_mask_guide is declared last but holds 2131099774.
		 */
		public static int common_mask_tips=2131099773;
		public static int error_layout=2131099772;
		public static int fragment_container=2131099776;
		public static int fl_inner=2131099777;
		public static int common_mask_guide=2131099774;
	}
	/**
	 * Layout IDs. The 40 values run without gaps from 2130903040 to 2130903079 and rise in
	 * declaration order with the sorted names.
	 */
	public static final class Layout{
		public static int taobao_common_download_notification=2130903040;
		public static int taobao_xp_ca_item=2130903041;
		public static int taobao_xp_ca_item_more=2130903042;
		public static int taobao_xp_ca_template_grid=2130903043;
		public static int taobao_xp_ca_template_item_grid=2130903044;
		public static int taobao_xp_cm_download_detail=2130903045;
		public static int taobao_xp_cm_download_dialog=2130903046;
		public static int taobao_xp_cm_screenshot=2130903047;
		public static int taobao_xp_cm_suppose=2130903048;
		public static int taobao_xp_cm_webview=2130903049;
		public static int taobao_xp_feed_horizontalstrip=2130903050;
		public static int taobao_xp_feed_style_pager=2130903051;
		public static int taobao_xp_feed_style_pager_smallimg_app=2130903052;
		public static int taobao_xp_feed_style_pager_smallimg_item=2130903053;
		public static int taobao_xp_feed_style_simple=2130903054;
		public static int taobao_xp_hl_action_back=2130903055;
		public static int taobao_xp_hl_actionbar=2130903056;
		public static int taobao_xp_hl_actionbar_title=2130903057;
		public static int taobao_xp_hl_actionbar_view_item=2130903058;
		public static int taobao_xp_hl_body_default=2130903059;
		public static int taobao_xp_hl_body_tb=2130903060;
		public static int taobao_xp_hl_city_item=2130903061;
		/**
		 * taobao_xp_hl_ew_main (2130903062) lies between the city item and ptf header layouts by
		 * value, matching its alphabetical place.
		 */
		public static int taobao_xp_hl_ew_main=2130903062;
		public static int taobao_xp_hl_ptf_header_horizontal=2130903063;
		public static int taobao_xp_hl_ptf_header_vertical=2130903064;
		public static int taobao_xp_hl_tbwall_fragment=2130903065;
		public static int taobao_xp_hl_tbwall_search=2130903066;
		public static int taobao_xp_hl_template_grid_app=2130903067;
		public static int taobao_xp_hl_template_grid_waterflow=2130903068;
		public static int taobao_xp_hl_template_item_banner_app=2130903069;
		public static int taobao_xp_hl_template_item_gaigai=2130903070;
		public static int taobao_xp_hl_template_item_grid=2130903071;
		public static int taobao_xp_hl_template_item_tuan=2130903072;
		public static int taobao_xp_hl_template_item_tuan_app=2130903073;
		public static int taobao_xp_hl_template_item_waterfall=2130903074;
		public static int taobao_xp_hl_template_list=2130903075;
		public static int taobao_xp_hl_template_tb_list=2130903076;
		public static int taobao_xp_hl_title_tb=2130903077;
		/**
		 * The last two layouts, taobao_xp_lm and taobao_xp_lm_item, hold the top values 2130903078
		 * and 2130903079.
		 */
		public static int taobao_xp_lm=2130903078;
		public static int taobao_xp_lm_item=2130903079;
	}
	/**
	 * String IDs. The 33 values run without gaps from 2131034112 to 2131034144, with
	 * taobao_common_action_info_exist holding the lowest. The class is named StringRes; a nested
	 * class named String would shadow java.lang.String throughout ResourceIds.
	 */
	public static final class StringRes{
		/**
		 * The two label sets follow one layout. The plain set is pull 2131034120, release
		 * 2131034121, refreshing 2131034122. Each from_bottom label is its plain counterpart plus
		 * 3, so from_bottom release is 2131034121 + 3 = 2131034124.
		 */
		public static int pull_to_refresh_from_bottom_pull_label=2131034123;
		public static int pull_to_refresh_from_bottom_refreshing_label=2131034125;
		public static int pull_to_refresh_from_bottom_release_label=2131034124;
		public static int pull_to_refresh_pull_label=2131034120;
		public static int pull_to_refresh_refreshing_label=2131034122;
		public static int pull_to_refresh_release_label=2131034121;
		/**
		 * The taobao_common_ strings take the low block 2131034112 to 2131034119.
		 * taobao_common_action_info_exist, declared third, holds the first of them.
		 */
		public static int taobao_common_action_cancel=2131034116;
		public static int taobao_common_action_continue=2131034115;
		public static int taobao_common_action_info_exist=2131034112;
		public static int taobao_common_action_pause=2131034114;
		public static int taobao_common_download_failed=2131034119;
		public static int taobao_common_download_notification_prefix=2131034117;
		public static int taobao_common_info_interrupt=2131034113;
		public static int taobao_common_network_break_alert=2131034118;
		public static int taobao_xp_action_browse=2131034128;
		public static int taobao_xp_action_download=2131034129;
		public static int taobao_xp_action_open=2131034127;
		/**
		 * taobao_xp_size also exists in Id with the value 2131099718. The field name alone is
		 * ambiguous, so callers must qualify it with StringRes or Id to get 2131034126.
		 */
		public static int taobao_xp_size=2131034126;
		public static int taobao_xp_network_break_alert=2131034131;
		public static int taobao_xp_action_call=2131034130;
		public static int taobao_xp_back_to_top=2131034132;
		/**
		 * taobao_xp_more is likewise also an Id field (2131099700); this StringRes one is
		 * 2131034133.
		 */
		public static int taobao_xp_more=2131034133;
		public static int taobao_xp_back=2131034134;
		public static int taobao_xp_title_info=2131034135;
		/**
		 * The dowload spellings are the field names as declared, and callers must use them
		 * exactly.
		 */
		public static int taobao_xp_dowload_dialog_dinfo=2131034136;
		public static int taobao_xp_dowload_dialog_cinfo=2131034137;
		public static int taobao_xp_dowloadOrNot=2131034138;
		public static int taobao_xp_failed_loading=2131034139;
		public static int taobao_xp_tip_download_pre=2131034140;
		public static int taobao_xp_info_banner_deprecated=2131034141;
		public static int taobao_xp_no_browser_tips=2131034142;
		public static int taobao_xp_more_content=2131034143;
		/**
		 * Highest string value. The count is 2131034144 − 2131034112 + 1 = 33, which equals the
		 * number of fields.
		 */
		public static int taobao_xp_pickup=2131034144;
	}
	/**
	 * Style IDs. The 19 values run without gaps from 2131230720 (taobao_xp_dialog_download) to
	 * 2131230738 (Widget_IconPageIndicator). The fields are sorted with capitalised names first,
	 * which is not numeric order.
	 */
	public static final class Style{
		public static int CustomTabPageIndicator_Text=2131230734;
		public static int DefaltTabIndicator=2131230732;
		public static int DefaultStyledIndicators=2131230730;
		public static int TaobaoStyledIndicators=2131230731;
		public static int TaobaoTabIndicator=2131230733;
		public static int TextAppearance_TabPageIndicator=2131230737;
		public static int UmengActionBarItem=2131230729;
		public static int UmengActionbarDefault=2131230728;
		/**
		 * Widget and its two underscore-suffixed variants are three unrelated fields with values
		 * 2131230735, 2131230738 and 2131230736.
		 */
		public static int Widget=2131230735;
		public static int Widget_IconPageIndicator=2131230738;
		public static int Widget_TabPageIndicator=2131230736;
		/**
		 * The taobao_xp_ styles hold the low block 2131230720 to 2131230727, though they are
		 * declared after the capitalised names.
		 */
		public static int taobao_xp_cloud_dialog_animation=2131230726;
		public static int taobao_xp_dialog_animations=2131230722;
		public static int taobao_xp_dialog_download=2131230720;
		public static int taobao_xp_dialog_download_window=2131230721;
		public static int taobao_xp_suppose_cell_image=2131230723;
		public static int taobao_xp_suppose_cell_text=2131230724;
		public static int taobao_xp_welcome_dialog_animation=2131230725;
		public static int taobao_xp_welcome_dialog_style=2131230727;
	}
	/**
	 * Attribute arrays and indexes into them. Unlike every other group, all fields here are final.
	 * The index constants are compile-time constants, so Java copies them into any class that
	 * reads them, and a change here reaches those classes only after they are recompiled. The two
	 * arrays are final references, but any code can still overwrite their elements.
	 */
	public static final class Styleable{
		/**
		 * 19 ascending attribute values. Element i is the Attr value whose PullToRefresh_ index
		 * constant is i. For example, PullToRefresh_ptrDrawableTop is 17 and element 17 is
		 * 2130771985, which equals Attr.ptrDrawableTop. Inserting or removing an element shifts
		 * every later position, so each index constant from that point on must move with it.
		 */
		public static final int[] PullToRefresh=new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
				2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
				2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
		/**
		 * The index constants are listed by name, not by index. Because the array holds
		 * consecutive values starting at 2130771968, each index equals its Attr value minus
		 * 2130771968. For example, 2130771984 − 2130771968 = 16 for ptrAdapterViewBackground.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		public static final int PullToRefresh_ptrAnimationStyle=12;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrDrawableBottom=18;
		public static final int PullToRefresh_ptrDrawableEnd=8;
		public static final int PullToRefresh_ptrDrawableStart=7;
		public static final int PullToRefresh_ptrDrawableTop=17;
		public static final int PullToRefresh_ptrHeaderBackground=1;
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrOverScroll=9;
		/**
		 * Index 0, the smallest value in the array.
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		public static final int PullToRefresh_ptrShowIndicator=5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		/**
		 * A one-element array holding Attr.wallTabPageIndicatorStyle. Indexing it at anything but
		 * 0 throws ArrayIndexOutOfBoundsException.
		 */
		public static final int[] ViewPagerIndicator=new int[]{2130771987};
		/**
		 * The only valid index into ViewPagerIndicator; 2130771987 − 2130771987 = 0.
		 */
		public static final int ViewPagerIndicator_wallTabPageIndicatorStyle=0;
	}
}
