/*
 * Re-exports the app's resource ids in nested classes by kind (ids, layouts, drawables, strings,
 * styles, arrays). Code in the setting tree refers to SettingResources instead of the app's R
 * class.
 */
package com.jalmelio.assistant.setting;

import com.jalmelio.assistant.R;

/**
 * Resource ids of the setting tree: each field aliases the app's R entry of the same name.
 */
public final class SettingResources {
    /**
     * View ids; each name must match a view in the layout it is looked up in.
     */
    public static final class IdRes {
        /**
         * The spelling is the R entry's own; renaming the resource needs both sides renamed.
         */
        public static final int as_fasion_item_img = R.id.as_fasion_item_img;
        /**
         * The feedback entries (contact field, content field, submit button) have the shared
         * as_feedback_ prefix.
         */
        public static final int as_feedback_contact_et = R.id.as_feedback_contact_et;
        public static final int as_feedback_content_et = R.id.as_feedback_content_et;
        public static final int as_feedback_submit_btn = R.id.as_feedback_submit_btn;
        /**
         * The loading layout id sits apart from the profile ids that follow.
         */
        public static final int as_loading_layout = R.id.as_loading_layout;
        /**
         * Ids of the full achievement list and its grid items.
         */
        public static final int as_profile_achieve_checkbox = R.id.as_profile_achieve_checkbox;
        public static final int as_profile_achieve_finished_tv = R.id.as_profile_achieve_finished_tv;
        public static final int as_profile_achieve_gridview = R.id.as_profile_achieve_gridview;
        public static final int as_profile_achieve_item_accompany_img = R.id.as_profile_achieve_item_accompany_img;
        public static final int as_profile_achieve_item_emotion_img = R.id.as_profile_achieve_item_emotion_img;
        public static final int as_profile_achieve_item_info_iv = R.id.as_profile_achieve_item_info_iv;
        public static final int as_profile_achieve_item_progressbar = R.id.as_profile_achieve_item_progressbar;
        public static final int as_profile_achieve_item_star_layout = R.id.as_profile_achieve_item_star_layout;
        public static final int as_profile_achieve_item_title_tv = R.id.as_profile_achieve_item_title_tv;
        /**
         * The card versions of the achievement ids differ from the full-screen ones only by the
         * as_profile_card_ prefix.
         */
        public static final int as_profile_card_achieve_gridview = R.id.as_profile_card_achieve_gridview;
        public static final int as_profile_card_achieve_item_star_layout = R.id.as_profile_card_achieve_item_star_layout;
        public static final int as_profile_card_achieve_more_iv = R.id.as_profile_card_achieve_more_iv;
        /**
         * Daily card ids: the layout, its more button and its number text.
         */
        public static final int as_profile_card_daily_layout = R.id.as_profile_card_daily_layout;
        public static final int as_profile_card_daily_more_iv = R.id.as_profile_card_daily_more_iv;
        public static final int as_profile_card_daily_number_tv = R.id.as_profile_card_daily_number_tv;
        /**
         * Fashion card ids, including a shade image laid over each item image.
         */
        public static final int as_profile_card_fashion_gridview = R.id.as_profile_card_fashion_gridview;
        public static final int as_profile_card_fashion_item_image = R.id.as_profile_card_fashion_item_image;
        public static final int as_profile_card_fashion_item_shade_image = R.id.as_profile_card_fashion_item_shade_image;
        public static final int as_profile_card_fashion_item_text = R.id.as_profile_card_fashion_item_text;
        public static final int as_profile_card_fashion_more_iv = R.id.as_profile_card_fashion_more_iv;
        /**
         * Guide card ids, with the same layout, more and number set as the daily card.
         */
        public static final int as_profile_card_guide_layout = R.id.as_profile_card_guide_layout;
        public static final int as_profile_card_guide_more_iv = R.id.as_profile_card_guide_more_iv;
        public static final int as_profile_card_guide_number_tv = R.id.as_profile_card_guide_number_tv;
        /**
         * Progress bar and title ids shared by card items.
         */
        public static final int as_profile_card_item_progressbar = R.id.as_profile_card_item_progressbar;
        public static final int as_profile_card_item_title_tv = R.id.as_profile_card_item_title_tv;
        /**
         * Root of the profile cards.
         */
        public static final int as_profile_card_main_layout = R.id.as_profile_card_main_layout;
        /**
         * The mine card ids cover the accompany, emotion, login, relation, rename, role and user
         * sections; fields are ordered alphabetically, not by section.
         */
        public static final int as_profile_card_mine_accompanied_day_tv = R.id.as_profile_card_mine_accompanied_day_tv;
        public static final int as_profile_card_mine_accompany_view_layout = R.id.as_profile_card_mine_accompany_view_layout;
        public static final int as_profile_card_mine_accompany_view_text = R.id.as_profile_card_mine_accompany_view_text;
        public static final int as_profile_card_mine_emotion_view_layout = R.id.as_profile_card_mine_emotion_view_layout;
        public static final int as_profile_card_mine_emotion_view_text = R.id.as_profile_card_mine_emotion_view_text;
        public static final int as_profile_card_mine_login_layout = R.id.as_profile_card_mine_login_layout;
        public static final int as_profile_card_mine_relation_diamond_img = R.id.as_profile_card_mine_relation_diamond_img;
        public static final int as_profile_card_mine_relation_img = R.id.as_profile_card_mine_relation_img;
        public static final int as_profile_card_mine_relation_layout = R.id.as_profile_card_mine_relation_layout;
        public static final int as_profile_card_mine_relation_star_layout = R.id.as_profile_card_mine_relation_star_layout;
        /**
         * The rename edit text comes with its own ok and cancel texts.
         */
        public static final int as_profile_card_mine_rename_cancel_text = R.id.as_profile_card_mine_rename_cancel_text;
        public static final int as_profile_card_mine_rename_edittext = R.id.as_profile_card_mine_rename_edittext;
        public static final int as_profile_card_mine_rename_ok_text = R.id.as_profile_card_mine_rename_ok_text;
        public static final int as_profile_card_mine_role_name_layout = R.id.as_profile_card_mine_role_name_layout;
        public static final int as_profile_card_mine_role_name_text = R.id.as_profile_card_mine_role_name_text;
        public static final int as_profile_card_mine_role_view_layout = R.id.as_profile_card_mine_role_view_layout;
        public static final int as_profile_card_mine_role_view_text = R.id.as_profile_card_mine_role_view_text;
        /**
         * User info ids: avatar, birthday, constellation, interest, logout, name, profession, sex,
         * taste and uid.
         */
        public static final int as_profile_card_mine_user_avatar_img = R.id.as_profile_card_mine_user_avatar_img;
        public static final int as_profile_card_mine_user_avatar_layout = R.id.as_profile_card_mine_user_avatar_layout;
        public static final int as_profile_card_mine_user_birthday_date_text = R.id.as_profile_card_mine_user_birthday_date_text;
        public static final int as_profile_card_mine_user_birthday_layout = R.id.as_profile_card_mine_user_birthday_layout;
        public static final int as_profile_card_mine_user_constellation_text = R.id.as_profile_card_mine_user_constellation_text;
        public static final int as_profile_card_mine_user_interest_text = R.id.as_profile_card_mine_user_interest_text;
        public static final int as_profile_card_mine_user_logout_textview = R.id.as_profile_card_mine_user_logout_textview;
        public static final int as_profile_card_mine_user_name_layout = R.id.as_profile_card_mine_user_name_layout;
        public static final int as_profile_card_mine_user_name_text = R.id.as_profile_card_mine_user_name_text;
        public static final int as_profile_card_mine_user_profession_layout = R.id.as_profile_card_mine_user_profession_layout;
        public static final int as_profile_card_mine_user_profession_text = R.id.as_profile_card_mine_user_profession_text;
        public static final int as_profile_card_mine_user_sex_layout = R.id.as_profile_card_mine_user_sex_layout;
        public static final int as_profile_card_mine_user_sex_textview = R.id.as_profile_card_mine_user_sex_textview;
        public static final int as_profile_card_mine_user_taste_layout = R.id.as_profile_card_mine_user_taste_layout;
        public static final int as_profile_card_mine_user_uid_text = R.id.as_profile_card_mine_user_uid_text;
        public static final int as_profile_card_mine_user_view_img = R.id.as_profile_card_mine_user_view_img;
        public static final int as_profile_card_mine_user_view_layout = R.id.as_profile_card_mine_user_view_layout;
        public static final int as_profile_card_mine_user_view_text = R.id.as_profile_card_mine_user_view_text;
        /**
         * Support card grid and its item parts.
         */
        public static final int as_profile_card_support_gridview = R.id.as_profile_card_support_gridview;
        public static final int as_profile_card_support_item_image = R.id.as_profile_card_support_item_image;
        public static final int as_profile_card_support_item_text = R.id.as_profile_card_support_item_text;
        /**
         * Daily detail and daily item ids; the "defail" spelling is the resource's own and must be
         * kept to match.
         */
        public static final int as_profile_daily_content = R.id.as_profile_daily_content;
        public static final int as_profile_daily_defail_accompany_iv = R.id.as_profile_daily_defail_accompany_iv;
        public static final int as_profile_daily_defail_content_iv = R.id.as_profile_daily_defail_content_iv;
        public static final int as_profile_daily_defail_emotion_iv = R.id.as_profile_daily_defail_emotion_iv;
        public static final int as_profile_daily_defail_toast_iv = R.id.as_profile_daily_defail_toast_iv;
        public static final int as_profile_daily_item_accompany_iv = R.id.as_profile_daily_item_accompany_iv;
        public static final int as_profile_daily_item_emotion_iv = R.id.as_profile_daily_item_emotion_iv;
        public static final int as_profile_daily_item_hint_iv = R.id.as_profile_daily_item_hint_iv;
        public static final int as_profile_daily_item_number_iv = R.id.as_profile_daily_item_number_iv;
        public static final int as_profile_daily_item_state_iv = R.id.as_profile_daily_item_state_iv;
        public static final int as_profile_daily_item_title_iv = R.id.as_profile_daily_item_title_iv;
        /**
         * Ids of the fashion screen: back button, gallery, preview image and the clothing and
         * condition texts.
         */
        public static final int as_profile_fashion_back_img = R.id.as_profile_fashion_back_img;
        public static final int as_profile_fashion_clothing_info_tv = R.id.as_profile_fashion_clothing_info_tv;
        public static final int as_profile_fashion_clothing_name_tv = R.id.as_profile_fashion_clothing_name_tv;
        public static final int as_profile_fashion_condition_info_tv = R.id.as_profile_fashion_condition_info_tv;
        public static final int as_profile_fashion_gallery = R.id.as_profile_fashion_gallery;
        public static final int as_profile_fashion_preview_img = R.id.as_profile_fashion_preview_img;
        /**
         * Guide detail and guide item ids, laid out the same way as the daily ones above.
         */
        public static final int as_profile_guide_content = R.id.as_profile_guide_content;
        public static final int as_profile_guide_defail_accompany_iv = R.id.as_profile_guide_defail_accompany_iv;
        public static final int as_profile_guide_defail_content_iv = R.id.as_profile_guide_defail_content_iv;
        public static final int as_profile_guide_defail_emotion_iv = R.id.as_profile_guide_defail_emotion_iv;
        public static final int as_profile_guide_defail_img = R.id.as_profile_guide_defail_img;
        public static final int as_profile_guide_defail_step_first_iv = R.id.as_profile_guide_defail_step_first_iv;
        public static final int as_profile_guide_defail_step_second_iv = R.id.as_profile_guide_defail_step_second_iv;
        public static final int as_profile_guide_defail_step_third_iv = R.id.as_profile_guide_defail_step_third_iv;
        public static final int as_profile_guide_item_accompany_iv = R.id.as_profile_guide_item_accompany_iv;
        public static final int as_profile_guide_item_emotion_iv = R.id.as_profile_guide_item_emotion_iv;
        public static final int as_profile_guide_item_hint_iv = R.id.as_profile_guide_item_hint_iv;
        public static final int as_profile_guide_item_number_iv = R.id.as_profile_guide_item_number_iv;
        public static final int as_profile_guide_item_state_iv = R.id.as_profile_guide_item_state_iv;
        public static final int as_profile_guide_item_title_iv = R.id.as_profile_guide_item_title_iv;
        /**
         * Close button of the relation view.
         */
        public static final int as_profile_mine_relation_close_btn = R.id.as_profile_mine_relation_close_btn;
        /**
         * Ids of the two steps of the resolver guide.
         */
        public static final int as_resolver_guide_step_first_layout = R.id.as_resolver_guide_step_first_layout;
        public static final int as_resolver_guide_step_first_tv = R.id.as_resolver_guide_step_first_tv;
        public static final int as_resolver_guide_step_second_layout = R.id.as_resolver_guide_step_second_layout;
        public static final int as_resolver_guide_step_second_tv = R.id.as_resolver_guide_step_second_tv;
        /**
         * Fashion item ids for the setting screen, with current, select and shade images.
         */
        public static final int as_setting_fashion_item_current_image = R.id.as_setting_fashion_item_current_image;
        public static final int as_setting_fashion_item_layout = R.id.as_setting_fashion_item_layout;
        public static final int as_setting_fashion_item_select_image = R.id.as_setting_fashion_item_select_image;
        public static final int as_setting_fashion_item_shade_image = R.id.as_setting_fashion_item_shade_image;
        public static final int as_setting_fashion_state_tv = R.id.as_setting_fashion_state_tv;
        /**
         * Home button id on the setting screen.
         */
        public static final int as_setting_home_btn = R.id.as_setting_home_btn;
        /**
         * One id per setting row: feedback, home, the four notice sources, push, share, sound and
         * update.
         */
        public static final int as_setting_item_feedback = R.id.as_setting_item_feedback;
        public static final int as_setting_item_home = R.id.as_setting_item_home;
        public static final int as_setting_item_notice_dial = R.id.as_setting_item_notice_dial;
        public static final int as_setting_item_notice_qq = R.id.as_setting_item_notice_qq;
        public static final int as_setting_item_notice_sms = R.id.as_setting_item_notice_sms;
        public static final int as_setting_item_notice_wechat = R.id.as_setting_item_notice_wechat;
        public static final int as_setting_item_push = R.id.as_setting_item_push;
        public static final int as_setting_item_share = R.id.as_setting_item_share;
        public static final int as_setting_item_sound = R.id.as_setting_item_sound;
        public static final int as_setting_item_update = R.id.as_setting_item_update;
        /**
         * Setting screen root and its mine header.
         */
        public static final int as_setting_main_view = R.id.as_setting_main_view;
        public static final int as_setting_mine_header = R.id.as_setting_mine_header;
        /**
         * Header ids use camelCase names, unlike the prefixed ids above.
         */
        public static final int headerUserAvatar = R.id.headerUserAvatar;
        public static final int headerUserLevel = R.id.headerUserLevel;
        public static final int headerUserLogout = R.id.headerUserLogout;
        public static final int headerUsername = R.id.headerUsername;
        /**
         * Generic row parts (arrow, icon, notify, title, divider) reused by each setting item.
         */
        public static final int itemArrow = R.id.itemArrow;
        public static final int itemIcon = R.id.itemIcon;
        public static final int itemNotify = R.id.itemNotify;
        public static final int itemTitle = R.id.itemTitle;
        public static final int itemdivide = R.id.itemdivide;
        /**
         * Profile log list and its item text.
         */
        public static final int lv_profile_log_list = R.id.lv_profile_log_list;
        /**
         * Daily item texts: description, name and status.
         */
        public static final int tv_profile_daily_item_desc = R.id.tv_profile_daily_item_desc;
        public static final int tv_profile_daily_item_name = R.id.tv_profile_daily_item_name;
        public static final int tv_profile_daily_item_status = R.id.tv_profile_daily_item_status;
        public static final int tv_profile_log_item = R.id.tv_profile_log_item;
        /**
         * The two ids of the update dialog.
         */
        public static final int tv_update_button = R.id.tv_update_button;
        public static final int tv_update_message = R.id.tv_update_message;
    }

    /**
     * Layout ids; each is inflated by its own screen, dialog or adapter.
     */
    public static final class LayoutRes {
        /**
         * Full-screen layouts with the as_activity_ prefix, including the update dialog activity.
         */
        public static final int as_activity_dialog_update = R.layout.as_activity_dialog_update;
        public static final int as_activity_feedback = R.layout.as_activity_feedback;
        public static final int as_activity_profile_achieve = R.layout.as_activity_profile_achieve;
        public static final int as_activity_profile_daily = R.layout.as_activity_profile_daily;
        public static final int as_activity_profile_daily_detail = R.layout.as_activity_profile_daily_detail;
        public static final int as_activity_profile_fashion = R.layout.as_activity_profile_fashion;
        public static final int as_activity_profile_guide = R.layout.as_activity_profile_guide;
        public static final int as_activity_profile_guide_detail = R.layout.as_activity_profile_guide_detail;
        public static final int as_activity_profile_log = R.layout.as_activity_profile_log;
        public static final int as_activity_setting = R.layout.as_activity_setting;
        /**
         * Dialog and toast layouts of the default-home guide.
         */
        public static final int as_default_home_guide_dialog = R.layout.as_default_home_guide_dialog;
        public static final int as_default_home_guide_toast = R.layout.as_default_home_guide_toast;
        /**
         * Item and card layouts for the profile cards, each paired with the card it fills.
         */
        public static final int as_profile_achieve_item_layout = R.layout.as_profile_achieve_item_layout;
        public static final int as_profile_card_achieve_item_layout = R.layout.as_profile_card_achieve_item_layout;
        public static final int as_profile_card_achieve_layout = R.layout.as_profile_card_achieve_layout;
        public static final int as_profile_card_daily_item_layout = R.layout.as_profile_card_daily_item_layout;
        public static final int as_profile_card_daily_layout = R.layout.as_profile_card_daily_layout;
        public static final int as_profile_card_fashion_item_layout = R.layout.as_profile_card_fashion_item_layout;
        public static final int as_profile_card_fashion_layout = R.layout.as_profile_card_fashion_layout;
        public static final int as_profile_card_guide_item_layout = R.layout.as_profile_card_guide_item_layout;
        public static final int as_profile_card_guide_layout = R.layout.as_profile_card_guide_layout;
        public static final int as_profile_card_mine_layout = R.layout.as_profile_card_mine_layout;
        public static final int as_profile_card_mine_rename_layout = R.layout.as_profile_card_mine_rename_layout;
        public static final int as_profile_card_mine_role_layout = R.layout.as_profile_card_mine_role_layout;
        public static final int as_profile_card_mine_user_layout = R.layout.as_profile_card_mine_user_layout;
        public static final int as_profile_card_support_item_layout = R.layout.as_profile_card_support_item_layout;
        public static final int as_profile_card_support_layout = R.layout.as_profile_card_support_layout;
        /**
         * Gallery items, the relation view and the open-info dialog.
         */
        public static final int as_profile_fashion_gallery_item_layout = R.layout.as_profile_fashion_gallery_item_layout;
        public static final int as_profile_mine_relation_layout = R.layout.as_profile_mine_relation_layout;
        public static final int as_profile_open_info_dialog = R.layout.as_profile_open_info_dialog;
        /**
         * One row of the profile log list.
         */
        public static final int as_view_profile_log_item = R.layout.as_view_profile_log_item;
    }

    /**
     * Drawables listed alphabetically, so ordinal names such as first through tenth do not appear
     * in numeric order; pick them by name.
     */
    public static final class DrawableRes {
        /**
         * Empty and full stars for achievement ratings.
         */
        public static final int as_profile_achieve_empty_star = R.drawable.as_profile_achieve_empty_star;
        public static final int as_profile_achieve_full_star = R.drawable.as_profile_achieve_full_star;
        /**
         * Five diamond images, from first to fifth.
         */
        public static final int as_profile_card_mine_relation_diamond_fifth_img = R.drawable.as_profile_card_mine_relation_diamond_fifth_img;
        public static final int as_profile_card_mine_relation_diamond_first_img = R.drawable.as_profile_card_mine_relation_diamond_first_img;
        public static final int as_profile_card_mine_relation_diamond_fourth_img = R.drawable.as_profile_card_mine_relation_diamond_fourth_img;
        public static final int as_profile_card_mine_relation_diamond_second_img = R.drawable.as_profile_card_mine_relation_diamond_second_img;
        public static final int as_profile_card_mine_relation_diamond_third_img = R.drawable.as_profile_card_mine_relation_diamond_third_img;
        /**
         * Ten relation images, from first to tenth.
         */
        public static final int as_profile_card_mine_relation_eighth = R.drawable.as_profile_card_mine_relation_eighth;
        public static final int as_profile_card_mine_relation_fifth = R.drawable.as_profile_card_mine_relation_fifth;
        public static final int as_profile_card_mine_relation_first = R.drawable.as_profile_card_mine_relation_first;
        public static final int as_profile_card_mine_relation_fourth = R.drawable.as_profile_card_mine_relation_fourth;
        public static final int as_profile_card_mine_relation_ninth = R.drawable.as_profile_card_mine_relation_ninth;
        public static final int as_profile_card_mine_relation_second = R.drawable.as_profile_card_mine_relation_second;
        public static final int as_profile_card_mine_relation_seventh = R.drawable.as_profile_card_mine_relation_seventh;
        public static final int as_profile_card_mine_relation_sixth = R.drawable.as_profile_card_mine_relation_sixth;
        /**
         * The two relation star states, up and not up.
         */
        public static final int as_profile_card_mine_relation_star_not_up = R.drawable.as_profile_card_mine_relation_star_not_up;
        public static final int as_profile_card_mine_relation_star_up = R.drawable.as_profile_card_mine_relation_star_up;
        public static final int as_profile_card_mine_relation_tenth = R.drawable.as_profile_card_mine_relation_tenth;
        public static final int as_profile_card_mine_relation_third = R.drawable.as_profile_card_mine_relation_third;
        /**
         * The default user image on the mine card.
         */
        public static final int as_profile_card_mine_user_img = R.drawable.as_profile_card_mine_user_img;
        /**
         * Icons of the support card entries.
         */
        public static final int as_profile_card_support_forum_icon = R.drawable.as_profile_card_support_forum_icon;
        public static final int as_profile_card_support_guide_icon = R.drawable.as_profile_card_support_guide_icon;
        public static final int as_profile_card_support_setting_icon = R.drawable.as_profile_card_support_setting_icon;
        /**
         * Fashion thumbnails and previews; the "forth" spelling is the resource's own.
         */
        public static final int as_profile_fashion_first = R.drawable.as_profile_fashion_first;
        public static final int as_profile_fashion_forth = R.drawable.as_profile_fashion_forth;
        public static final int as_profile_fashion_preview_first = R.drawable.as_profile_fashion_preview_first;
        public static final int as_profile_fashion_preview_forth = R.drawable.as_profile_fashion_preview_forth;
        public static final int as_profile_fashion_preview_second = R.drawable.as_profile_fashion_preview_second;
        public static final int as_profile_fashion_preview_third = R.drawable.as_profile_fashion_preview_third;
        public static final int as_profile_fashion_second = R.drawable.as_profile_fashion_second;
        public static final int as_profile_fashion_third = R.drawable.as_profile_fashion_third;
        /**
         * Icons of the setting rows, with arrow, open and close markers; the home icon has a
         * separate lock variant.
         */
        public static final int as_setting_items_arrow = R.drawable.as_setting_items_arrow;
        public static final int as_setting_items_close = R.drawable.as_setting_items_close;
        public static final int as_setting_items_feedback_icon = R.drawable.as_setting_items_feedback_icon;
        public static final int as_setting_items_home_icon = R.drawable.as_setting_items_home_icon;
        public static final int as_setting_items_home_lock_icon = R.drawable.as_setting_items_home_lock_icon;
        public static final int as_setting_items_notice_icon = R.drawable.as_setting_items_notice_icon;
        public static final int as_setting_items_open = R.drawable.as_setting_items_open;
        public static final int as_setting_items_push_icon = R.drawable.as_setting_items_push_icon;
        public static final int as_setting_items_share_icon = R.drawable.as_setting_items_share_icon;
        public static final int as_setting_items_sound_icon = R.drawable.as_setting_items_sound_icon;
        public static final int as_setting_items_update_icon = R.drawable.as_setting_items_update_icon;
        /**
         * Header image shown when no user is logged in.
         */
        public static final int as_setting_mine_header_not_logged = R.drawable.as_setting_mine_header_not_logged;
    }

    /**
     * The texts of the two resolver guide steps.
     */
    public static final class StringRes {
        public static final int as_resolver_guide_step_first = R.string.as_resolver_guide_step_first;
        public static final int as_resolver_guide_step_second = R.string.as_resolver_guide_step_second;
    }

    /**
     * Dialog themes for the home-setting and open-info dialogs.
     */
    public static final class StyleRes {
        public static final int homeSettingDialog = R.style.homeSettingDialog;
        public static final int openInfoDialog = R.style.openInfoDialog;
    }

    /**
     * A string array read by index for the user's constellation.
     */
    public static final class ArrayRes {
        public static final int user_constellation = R.array.user_constellation;
    }
}
