#!/usr/bin/env python3
"""Regenerates the placeholder bitmaps and the font under src/main/res.

Not part of the build: its output files are committed. Run it again after editing the
tables below:

    python3 build-support/make-placeholders.py

Every drawable and mipmap the code references gets ONE small PNG holding a single solid
shape in a single colour (written with zlib/struct only, no PIL). Jetpack Compose's
painterResource cannot draw <shape>/<selector> XML, so bitmaps are used throughout.
Backgrounds are light so that text drawn over them stays readable; paired states
(checked/unchecked, agree/not agree, active/inactive, VIP/plain) get different colours.

The font res/font/ndot.ttf is DejaVu Sans Mono Bold cut down to Latin-1 plus U+FFE5 with
fontTools when it is installed (Debian: python3-fonttools), otherwise a plain copy of a
DejaVu font (Debian: fonts-dejavu-core).
"""
import os
import shutil
import struct
import subprocess
import sys
import zlib

ROOT = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
RES = os.path.join(ROOT, "src", "main", "res")

# --- palette -------------------------------------------------------------------------------
DARK = 0xFF333333       # back arrows and other dark glyphs on light screens
GRAY = 0xFF999999       # forward arrows, secondary glyphs
LIGHT_GRAY = 0xFFD0D0D0  # "off" states
WHITE = 0xFFFFFFFF      # icons drawn on coloured buttons
GREEN = 0xFF13C287      # brand colour (splash button)
WECHAT = 0xFF07C160
ALIPAY = 0xFF1677FF
GOLD = 0xFFE8B45A       # VIP
BLUE = 0xFF4F8CFF
ORANGE = 0xFFFF9F2E
RED = 0xFFFF4D4F
PINK = 0xFFFF6B81
AMBER = 0xFFFFB020
INDIGO = 0xFF7B8CFF
CATEGORY = 0xFF8C9EFF

# Shapes: rect (fills the image), round (rounded rectangle), circle,
# tri_l / tri_r / tri_u / tri_d (arrow-like triangles), line (a full-width thin bar; use a
# wide, short size).
# Each entry: name -> (shape, ARGB colour[, (width, height)]). Default size 48x48.
DRAWABLES = {
    # --- Compose (painterResource / Coil): must be bitmaps -------------------------------
    "logo": ("round", GREEN, (96, 96)),
    "app_icon": ("round", GREEN, (96, 96)),
    "ic_app_icon_256_alone": ("round", GREEN, (96, 96)),
    "right_arrow": ("tri_r", GRAY),
    "group_get_vip_serviceq_code": ("rect", DARK, (96, 96)),
    "cancel_message_mutepermission_shape": ("round", 0xFFF0F0F0, (96, 48)),
    "back": ("tri_l", DARK),
    "back_icon": ("tri_l", DARK),
    "ic_back": ("tri_l", DARK),
    "icon_back": ("tri_l", DARK),
    "icon_back_cp": ("tri_l", DARK),
    "leftback": ("tri_l", DARK),
    "chat_back": ("tri_l", DARK),
    "arrow_left_icon": ("tri_l", DARK),
    "ic_design_ui_back": ("tri_l", DARK),
    "icon_avatar_back": ("tri_l", DARK),
    "zb_s_icon_previous_outline": ("tri_l", DARK),
    "ic_course_player": ("circle", GREEN),
    "ic_arrow_right": ("tri_r", GRAY),
    "arrow_right_gray": ("tri_r", GRAY),
    "teamapp_forward_gray": ("tri_r", GRAY),
    "icon_arrow_forward": ("tri_r", GRAY),
    "icon_mine_arrow_to_right": ("tri_r", GRAY),
    "common_functions_offset_icon": ("tri_r", GRAY),
    "icon_right_green_arrow": ("tri_r", GREEN),
    "icon_wave": ("round", BLUE),
    "desktop_widget_img": ("round", 0xFFDFF5EC, (96, 96)),
    "voice_icon_animate": ("circle", GREEN),      # recording (active)
    "voice_icon_inactive": ("circle", 0xFFBBBBBB),  # idle
    "editquestionicon": ("round", GREEN),
    "zb_s_icon_soundwave_outline": ("circle", 0xFF555555),
    "zb_s_icon_languagetext_outline": ("round", 0xFF555555),
    "icon_setting": ("circle", 0xFF666666),
    "delete": ("round", RED),
    "moveup": ("tri_u", DARK),
    "lens": ("circle", BLUE),
    "orangezhushou": ("circle", ORANGE),          # assistant avatar
    "whitebaiuserzhushou": ("circle", 0xFFCFE3FF),  # user avatar
    "bill_type_other1": ("circle", CATEGORY),
    "persion_create_img_default_icon": ("circle", CATEGORY),
    "bg_login": ("rect", 0xFFF2FBF7, (96, 96)),
    "icon_journal": ("round", GREEN),
    "icon_wechat_white": ("circle", WHITE),      # on the green WeChat login button
    "icon_checked": ("circle", GREEN),
    "icon_unchecked": ("circle", LIGHT_GRAY),
    "icon_mine_automatic_accounting_wechat": ("round", WECHAT),
    "auto_save_bill_record": ("round", BLUE),
    "icon_mine_limited_time_get_vip": ("round", GOLD),
    "icon_kuaishou_share_btn": ("round", 0xFFFF5000),
    "icon_douyin_share_btn": ("round", 0xFF161823),
    "icon_xiaohongshu_share_btn": ("round", 0xFFFF2442),
    "mine_header_bg": ("rect", 0xFFE6F8F1, (96, 64)),
    "home_mine_icon_desktop_widget": ("circle", GREEN),
    "home_mine_icon_net_diagnosis": ("circle", BLUE),
    "icon_mine_like_the_app": ("circle", PINK),
    "icon_mine_about_us": ("circle", INDIGO),
    "icon_mine_recommend_flower": ("circle", AMBER),
    "rate_the_app_dialog_bg": ("round", 0xFFFFF7E8, (96, 96)),
    "icon_home_toobar_person": ("circle", 0xFFC7D0DB),
    "vip_flag_ln": ("round", GOLD, (48, 24)),
    "icon_mine_vip_crown": ("tri_u", GOLD),
    "icon_wechat": ("circle", WECHAT),
    "icon_zfb": ("circle", ALIPAY),
    "icon_agree_open_vip": ("circle", GREEN),
    "icon_no_agree_open_vip": ("circle", LIGHT_GRAY),
    "icon_select_checkbox": ("round", GREEN),
    "icon_not_select_checkbox": ("round", LIGHT_GRAY),
    "vip_banner_0": ("round", 0xFFFFF1D6, (96, 48)),
    "vip_banner_1": ("round", 0xFFFFE4E8, (96, 48)),
    "vip_banner_2": ("round", 0xFFE3F0FF, (96, 48)),
    "icon_vip_graffiti": ("round", 0xFFF5C66B),
    "bg_ray": ("rect", 0xFFFFF8E1, (96, 96)),
    "ic_wxfzsy": ("round", WECHAT),
    "icon_edit_input_clear": ("circle", 0xFFBBBBBB),
    "dizhi": ("round", 0xFFE8F7F0, (64, 64)),      # small-widget gallery card
    "zhongzujian": ("round", 0xFFE3F0FF, (96, 48)),  # medium-widget gallery card
    "dazujian": ("round", 0xFFFFF1D6, (96, 96)),     # large-widget gallery card
    "chat_bill_money": ("circle", AMBER),
    "ic_unbinding_wechate_top": ("round", 0xFFE5F8EE, (96, 64)),
    "bottom_sheet_premium_banner_top_gradient_dark": ("rect", 0xFFFDF0D5, (96, 48)),
    "bill_dialog_bg": ("round", 0xFFF7F8FA, (96, 96)),
    "icon_delete_left": ("tri_l", 0xFF666666),
    "close": ("circle", GRAY),
    # widget gallery previews (small: type_a..l, medium: bg_medium_type_a..j, large)
    "type_a_widgets_preview_image": ("round", 0xFFFFEBEE, (64, 64)),
    "type_b_widgets_preview_image": ("round", 0xFFFFF3E0, (64, 64)),
    "type_c_widgets_preview_image": ("round", 0xFFFFFDE7, (64, 64)),
    "type_d_widgets_preview_image": ("round", 0xFFE8F5E9, (64, 64)),
    "type_e_widgets_preview_image": ("round", 0xFFE0F2F1, (64, 64)),
    "type_f_widgets_preview_image": ("round", 0xFFE1F5FE, (64, 64)),
    "type_g_widgets_preview_image": ("round", 0xFFE3F2FD, (64, 64)),
    "type_h_widgets_preview_image": ("round", 0xFFEDE7F6, (64, 64)),
    "type_i_widgets_preview_image": ("round", 0xFFF3E5F5, (64, 64)),
    "type_j_widgets_preview_image": ("round", 0xFFFCE4EC, (64, 64)),
    "type_k_widgets_preview_image": ("round", 0xFFF1F8E9, (64, 64)),
    "type_l_widgets_preview_image": ("round", 0xFFECEFF1, (64, 64)),
    "bg_medium_type_a": ("round", 0xFFFFEBEE, (96, 48)),
    "bg_medium_type_b": ("round", 0xFFFFF3E0, (96, 48)),
    "bg_medium_type_c": ("round", 0xFFFFFDE7, (96, 48)),
    "bg_medium_type_d": ("round", 0xFFE8F5E9, (96, 48)),
    "bg_medium_type_e": ("round", 0xFFE0F2F1, (96, 48)),
    "bg_medium_type_f": ("round", 0xFFE1F5FE, (96, 48)),
    "bg_medium_type_g": ("round", 0xFFE3F2FD, (96, 48)),
    "bg_medium_type_h": ("round", 0xFFEDE7F6, (96, 48)),
    "bg_medium_type_i": ("round", 0xFFF3E5F5, (96, 48)),
    "bg_medium_type_j": ("round", 0xFFFCE4EC, (96, 48)),
    "bg_large_type_b": ("round", 0xFFEAF4FF, (96, 96)),
    # view models: bill detail, cattle-like-worker chart cards and settings, VIP list, avatars
    "ic_transportation": ("circle", BLUE),
    "gangwan": ("rect", 0xFFE3F0FF, (96, 64)),
    "wechat": ("rect", 0xFFE5F8EE, (96, 64)),
    "baseline_auto_awesome_24": ("rect", 0xFFFFF1D6, (96, 64)),
    "ic_self_followed": ("rect", 0xFFFCE4EC, (96, 64)),
    "ic_myself_cart": ("round", ORANGE),
    "ic_myself_lottery": ("round", PINK),
    "money": ("round", AMBER),
    "icon_vip_auto_voice": ("round", 0xFFE0A23C),
    "icon_vip_billing_calendar": ("round", 0xFFE8B45A),
    "icon_vip_accounts_receivable": ("round", 0xFFD99A2B),
    "icon_vip_daily_income_and_expenditure": ("round", 0xFFF0C070),
    "icon_vip_unlimited_account": ("round", 0xFFC98A1E),
    "icon_vip_no_ads": ("round", 0xFFF2B950),
    "icon_vip_personalized_widget": ("round", 0xFFDDAA55),
    "icon_no_date": ("circle", 0xFFB0BEC5),
    "icon_nan": ("circle", 0xFF64B5F6),
    "icon_nv": ("circle", 0xFFF48FB1),
    "icon_mr": ("circle", 0xFF90CAF9),
    "icon_nvt": ("circle", 0xFFF8BBD0),
    "icon_mt": ("circle", 0xFFA5D6A7),
    # NumberPicker selection bands (ContextCompat.getDrawable, stretched over the band)
    "indicator_line_with_arrow": ("line", GREEN, (96, 4)),
    "indicator_line_with_arrow_year": ("line", BLUE, (96, 4)),
    "indicator_line_with_arrow_month": ("line", ORANGE, (96, 4)),
    "indicator_line_with_arrow_working_time": ("line", 0xFFE74954, (96, 4)),
    # --- Glance (ImageProvider / background) ---------------------------------------------
    "icon86": ("circle", ORANGE),
    "background": ("rect", 0xFFF5F7FA, (64, 64)),
    "icon1": ("circle", BLUE),
    "month_spend_icon": ("circle", 0xFFFF6B6B),
    "rabbit_image": ("round", 0xFFFFD6E0, (70, 86)),
    "ic_item5_corner": ("round", 0xFFFFF4E5, (64, 64)),
    "ic_more_right": ("tri_r", GRAY),
    "ic_spend": ("circle", 0xFFFF6B6B),
    "ic_no_data_logo": ("round", 0xFFE0E0E0),
    "widget_small_bg": ("round", 0xFFF8FAFC, (64, 64)),
    "ic_today_2": ("round", GREEN),
    "ic_record_no_data": ("round", 0xFFE0E0E0),
    "ic_add_record": ("circle", WHITE),           # icon on a filled (coloured) button
    "glance_info_widget_bg": ("round", 0xFFF3F7FF, (64, 64)),
    "style_six_drawable_distance_from_off_work_bg": ("round", 0xFFFFEFE0, (64, 32)),
    "middle_two_bg": ("round", 0xFFEFF7FF, (96, 48)),
    "cattlelikeworker_middlefive_small": ("round", 0xFFFFF6E5, (64, 32)),
    "cattlelikeworker_middlefive_earned_background": ("round", 0xFFFFE9D6, (64, 32)),
    "ic_cow_horse_step1": ("round", AMBER),
    "cattle_like_worker_small_widget_bg": ("round", 0xFFFFF7EC, (64, 64)),
    "widget_background": ("round", 0xFFF6F8FB, (64, 64)),
    "circular_background_hong": ("circle", RED),
    # Targets of the two non-ASCII names, which are aliases in values/drawables.xml:
    # widget_style_4_bg_生物 -> widget_style_4_bg_bio, widget_style_4_bg_单据 -> widget_style_4_bg_doc
    "widget_style_4_bg_bio": ("round", 0xFFE8F5E9, (64, 64)),
    "widget_style_4_bg_doc": ("round", 0xFFE3F2FD, (64, 64)),
    # --- bill categories (category/CategoryIcons.kt): spend warm, income cool ----------------
    "category_food": ("circle", 0xFFFF7A45),
    "category_shopping": ("circle", 0xFFF759AB),
    "category_fun": ("circle", 0xFFFFC53D),
    "category_housing": ("circle", 0xFFFA8C16),
    "category_salary": ("circle", 0xFF13C287),
    "category_bonus": ("circle", 0xFF4096FF),
    "category_red_packet": ("circle", 0xFFFF4D4F),
    "category_income_other": ("circle", 0xFF36CFC9),
    # --- MainActivity bottom tabs: selected = brand green (as the selected title), else gray --
    "tab_detail_selected": ("round", GREEN),
    "tab_detail_unselected": ("round", 0xFF818181),
    "tab_statistics_selected": ("tri_u", GREEN),
    "tab_statistics_unselected": ("tri_u", 0xFF818181),
    "tab_worker_selected": ("rect", GREEN),
    "tab_worker_unselected": ("rect", 0xFF818181),
    "tab_mine_selected": ("circle", GREEN),
    "tab_mine_unselected": ("circle", 0xFF818181),
    # --- hard-coded numeric ids, pinned in values/public.xml ----------------------------
    "res_0x7f07007b": ("tri_l", DARK),                     # top-bar back arrow
    "res_0x7f070088": ("round", 0xFFF2F6FF, (64, 64)),     # widget rounded panel
    "res_0x7f0700ff": ("round", 0xFFFFF8EE, (64, 64)),     # whole-widget background
    "res_0x7f070106": ("round", 0xFFF0F7FF, (96, 48)),     # whole-widget background
    "res_0x7f070107": ("round", 0xFFFFF0E0, (48, 48)),     # earnings column background
    "res_0x7f07010d": ("circle", AMBER),                   # 47dp icon
    "res_0x7f07010e": ("rect", 0xFFFFF8EC, (64, 96)),      # full-screen background
    "res_0x7f070113": ("round", GREEN),                    # monthly-salary setting icon
    "res_0x7f070114": ("circle", 0xFFFFD9A0, (96, 96)),    # 117dp circular image
    "res_0x7f070116": ("circle", WHITE),                   # icon on the red "去设置" button
    "res_0x7f070117": ("circle", GRAY),                    # close icon
    "res_0x7f070130": ("circle", CATEGORY),                # default category icon
    "res_0x7f070136": ("tri_d", DARK),                     # year-month drop-down arrow
    "res_0x7f070137": ("tri_d", DARK),                     # year-month drop-down arrow
    "res_0x7f070139": ("round", ORANGE),                   # "分类" row icon
    "res_0x7f07013a": ("round", BLUE),                     # "备注" row icon
    "res_0x7f07013b": ("round", GREEN),                    # "时间" row icon
    "res_0x7f07014e": ("round", DARK),                     # microphone (tinted by Icon)
    "res_0x7f07014f": ("rect", DARK),                      # keyboard (tinted by Icon)
    "res_0x7f07015a": ("round", 0xFFE6F8F1, (96, 64)),     # 182dp card background
    "res_0x7f070166": ("rect", 0xFFF4FBF8, (64, 96)),      # full-page background
    "res_0x7f070169": ("tri_r", GRAY),                     # arrow after budget percentage
    "res_0x7f0701b4": ("round", 0xFFFFFFFF, (60, 48)),     # dialog background, aspect 1.25
    "res_0x7f0701bb": ("tri_r", GREEN),                    # "play tutorial video" chip icon
    "res_0x7f0701d0": ("line", 0xFFE5E5E5, (96, 2)),       # divider line
    "res_0x7f0701da": ("round", 0xFFF5F8FF, (64, 64)),     # full-size widget image
}

MIPMAPS = {
    "ic_launcher": ("round", GREEN, (96, 96)),
    "arrowtriangle_right_circle_fill": ("circle", 0xFFC0C0C0),
    "ic_include_all_header_back": ("tri_l", DARK),
    "ic_record_spend_income_bg": ("round", 0xFFEFF8F3, (96, 48)),
    "ic_right_arrow": ("tri_r", GRAY),
    "icon_arrow_right": ("tri_r", GRAY),
    "icon_activity_share_top_bg_douyin": ("rect", 0xFFEDEFF5, (96, 64)),
    "icon_activity_share_top_bg_kuaishou": ("rect", 0xFFFFEFE5, (96, 64)),
    "icon_activity_share_top_bg_xiaohongshu": ("rect", 0xFFFFE8EB, (96, 64)),
    "img_dialogue_thumbnail": ("round", 0xFFCFD8DC),
    "widget_budget_big_box_img": ("round", 0xFFFFD08A),
    "widget_budget_big_box_line": ("line", 0xFFE0E0E0, (96, 2)),
}


# --- PNG writing ---------------------------------------------------------------------------
def _inside(shape, x, y, w, h):
    """x, y in [0, w) x [0, h), sample point. True if the point is in the shape."""
    if shape in ("rect", "line"):
        return True
    if shape == "round":
        r = min(w, h) * 0.2
        cx = min(max(x, r), w - r)
        cy = min(max(y, r), h - r)
        return (x - cx) ** 2 + (y - cy) ** 2 <= r * r
    m = min(w, h) * 0.1  # margin for the glyph-like shapes
    if shape == "circle":
        r = min(w, h) / 2 - m
        return (x - w / 2) ** 2 + (y - h / 2) ** 2 <= r * r
    l, t, rr, b = m, m, w - m, h - m
    if shape == "tri_r":   # tip on the right
        fx = (x - l) / (rr - l)
        return 0 <= fx <= 1 and abs(y - h / 2) <= (1 - fx) * (b - t) / 2
    if shape == "tri_l":
        fx = (rr - x) / (rr - l)
        return 0 <= fx <= 1 and abs(y - h / 2) <= (1 - fx) * (b - t) / 2
    if shape == "tri_d":
        fy = (y - t) / (b - t)
        return 0 <= fy <= 1 and abs(x - w / 2) <= (1 - fy) * (rr - l) / 2
    if shape == "tri_u":
        fy = (b - y) / (b - t)
        return 0 <= fy <= 1 and abs(x - w / 2) <= (1 - fy) * (rr - l) / 2
    raise ValueError(shape)


def render_png(shape, argb, size):
    w, h = size
    a0 = (argb >> 24) & 0xFF
    r, g, b = (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF
    ss = 4  # supersampling for smooth edges
    rows = []
    for y in range(h):
        row = bytearray([0])  # filter type 0
        for x in range(w):
            hits = 0
            for sy in range(ss):
                for sx in range(ss):
                    if _inside(shape, x + (sx + 0.5) / ss, y + (sy + 0.5) / ss, w, h):
                        hits += 1
            a = a0 * hits // (ss * ss)
            row += bytes((r, g, b, a) if a else (0, 0, 0, 0))
        rows.append(bytes(row))
    raw = b"".join(rows)

    def chunk(tag, data):
        return (struct.pack(">I", len(data)) + tag + data
                + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF))

    ihdr = struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)  # 8-bit RGBA
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def write_images(folder, table):
    out = os.path.join(RES, folder)
    os.makedirs(out, exist_ok=True)
    for name, spec in sorted(table.items()):
        shape, colour = spec[0], spec[1]
        size = spec[2] if len(spec) > 2 else (48, 48)
        with open(os.path.join(out, name + ".png"), "wb") as f:
            f.write(render_png(shape, colour, size))
    return len(table)


# --- font ----------------------------------------------------------------------------------
FONT_CANDIDATES = [
    "/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf",
    "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf",
    "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
]


def write_font():
    dest_dir = os.path.join(RES, "font")
    os.makedirs(dest_dir, exist_ok=True)
    dest = os.path.join(dest_dir, "ndot.ttf")
    src = next((p for p in FONT_CANDIDATES if os.path.exists(p)), None)
    if src is None:
        print("no DejaVu font found (apt-get install fonts-dejavu-core); font left as is",
              file=sys.stderr)
        return
    # Digits, the yen signs and Latin-1 are all the widgets draw with this font.
    for py in ("/usr/bin/python3", sys.executable):
        try:
            subprocess.run([py, "-m", "fontTools.subset", src,
                            "--unicodes=U+0020-007E,U+00A0-00FF,U+FFE5",
                            "--layout-features=*", "--no-hinting",
                            "--output-file=" + dest],
                           check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
            return
        except (OSError, subprocess.CalledProcessError):
            continue
    shutil.copyfile(src, dest)


def main():
    n = write_images("drawable", DRAWABLES)
    m = write_images("mipmap", MIPMAPS)
    write_font()
    print("wrote %d drawables, %d mipmaps and font/ndot.ttf under %s" % (n, m, RES))


if __name__ == "__main__":
    main()
