/*
 * Shows one list row for a named host, with a star icon, a flag, a title and a ping value, and
 * lets the user toggle the star. A row is built by inflate or the constructors, which add the
 * child views and attach the star's click handler. setItem then copies an Item's name, host,
 * favorite flag, country code and ping result into those children, so one row can be refilled for
 * another item. Clicking the star flips the row's favorite flag, saves it through AppSettings
 * under the shown title, and swaps the star image. getFlagIDByCode turns a two-letter code into a
 * flag drawable, falling back to flag_auto.
 */
package com.pelbenor.listview_row;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenor.AppSettings;
import com.pelbenor.R;

import java.util.Locale;

/**
 * A RelativeLayout whose children come from R.layout.item_view_children. It keeps the current
 * item's name, host and favorite flag so that the click handler and the getters can read them
 * after setItem.
 */
public final class ItemView extends RelativeLayout
{
	/**
	 * Inflates R.layout.item_view and casts the result, so that layout's root must be an ItemView,
	 * or the cast throws ClassCastException. Passing parent with attachToRoot false gives the new
	 * view the parent's layout params without adding it. The caller must add the returned row or
	 * hand it back to its container.
	 */
	public static ItemView inflate( final ViewGroup parent ) {
		return (ItemView) LayoutInflater.from(parent.getContext()).inflate( R.layout.item_view, parent , false);
	}

	/**
	 * Star image: its click handler toggles the favorite, and setItem sets its drawable from the
	 * item's flag.
	 */
	private ImageView mFavorite;
	/**
	 * Flag image, set from the drawable ID that getFlagIDByCode picks for the item's code.
	 */
	private ImageView mFlag;
	/**
	 * Shows the item's name. The click handler reads its text back as the key it passes to
	 * AppSettings.
	 */
	private TextView mTitleTextView;
	/**
	 * Shows the ping result as a number, "down" or "--", chosen in setItem.
	 */
	private TextView mPingValue;
	/**
	 * Current favorite state of this row. setItem loads it from the item, and each star click
	 * inverts it. Clicks never write it back to the Item object; only this field and AppSettings
	 * change.
	 */
	private boolean mFavoriteValue;
	/**
	 * Name from the last setItem call, or null before the first call.
	 */
	private String mNameValue;
	/**
	 * Host from the last setItem call, or null before the first call.
	 */
	private String mHostValue;

	/**
	 * Code constructor: passes a null AttributeSet and default style 0 through the chain, so every
	 * path ends in the three-argument constructor.
	 */
	public ItemView(Context c) {
		this(c, null);
	}

	/**
	 * Constructor used when the view is inflated from XML. It delegates with default style 0.
	 */
	public ItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here, so each ItemView gets its children and click handler however it
	 * is created.
	 */
	public ItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot true adds the inflated children to this RelativeLayout itself. This must
		// come before setupChildren, whose findViewById calls only find views that have already
		// been added.
		LayoutInflater.from(context).inflate(R.layout.item_view_children, this , true);

		// Runs after inflation so the four child lookups below find their views. Run earlier, they
		// would return null and the listener setup would throw.
		setupChildren();
	}

	/**
	 * Looks up the four child views by ID and casts them, clears the favorite flag, and attaches
	 * the star's click handler. Each ID must exist in item_view_children with the matching view
	 * type, or the cast or the later calls fail.
	 */
	private void setupChildren() {
		mFavorite = (ImageView) findViewById(R.id.item_starImageView);
		mFlag = (ImageView) findViewById(R.id.item_FlagImageView);
		mTitleTextView = (TextView) findViewById(R.id.item_titleTextView);
		mPingValue = (TextView) findViewById(R.id.item_pingValueTextView);
		// Starts unstarred until setItem loads the item's real state.
		mFavoriteValue = false;

		// The handler is created once per row and reads the row's fields at click time. After
		// setItem refills a reused row, a click therefore acts on the new item's title and flag.
		mFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				// Gets the row from the clicked view's parent, so the star must be a direct child
				// of the ItemView; otherwise the cast throws ClassCastException.
				ItemView item = (ItemView)v.getParent();
				// Inverts the stored state before saving, so the branch below saves the new value.
				// Example: a row loaded with favorite true becomes false on the first click and
				// true again on the second.
				item.mFavoriteValue = (!item.mFavoriteValue);
				// The row's context is cast to Activity, so rows must be built with an Activity
				// context. A different Context type makes the cast throw on the first click.
				AppSettings app_settings = new AppSettings((Activity)item.getContext());
				// Saves the new state under the title text, which setItem set from item.name. Two
				// rows with the same name therefore share one saved favorite entry.
				if (item.mFavoriteValue) {
					app_settings.setVPNNameFavorite(item.mTitleTextView.getText().toString(), true);
					mFavorite.setImageResource( R.drawable.star_lit );
				}
				else {
					app_settings.setVPNNameFavorite(item.mTitleTextView.getText().toString(), false);
					mFavorite.setImageResource( R.drawable.star );
				}
			}
		});
	}

	/**
	 * Fills the row from item and overwrites every shown value and stored field, so nothing from
	 * an earlier item stays when a row is reused. The favorite state comes from item.favorite, not
	 * from AppSettings, so the caller must supply the saved value.
	 */
	public void setItem(Item item) {
		// Name and host are kept so callers can read them back from the row, for example after a
		// tap, through the getters below.
		mNameValue = item.name;
		mHostValue = item.host;
		// Kept in the field as well as shown, because the star's click handler inverts this value
		// on the next tap.
		mFavoriteValue = item.favorite;
		if (mFavoriteValue)
			mFavorite.setImageResource(R.drawable.star_lit);
		else
			mFavorite.setImageResource(R.drawable.star);

		// A code with no entry in getFlagIDByCode shows flag_auto. A null code makes toLowerCase
		// throw NullPointerException there.
		mFlag.setImageResource(getFlagIDByCode(item.code));
		mTitleTextView.setText(item.name);

		// Three cases: not pinged yet shows "--"; pinged with pingMS 0 or more shows the number; a
		// negative pingMS shows "down". Example: pingMS 42 shows "42", and pingMS -1 shows "down".
		if (item.pinged == true)
		{
			// A zero result counts as a valid reply and shows "0". Only values below zero count as
			// down.
			if (item.pingMS >= 0)
				mPingValue.setText( Long.toString(item.pingMS) );
			else
				mPingValue.setText( "down" );
		}
		else
			mPingValue.setText( "--" );
	}
	/**
	 * Returns the name from the last setItem, or null if setItem has not been called.
	 */
	public String getNameValue() {
		return mNameValue;
	}

	/**
	 * Returns the host from the last setItem, or null if setItem has not been called.
	 */
	public String getHostValue() {
		return mHostValue;
	}

	/**
	 * Maps a two-letter code to a flag drawable by comparing it against each known code in turn.
	 * The first match wins, and any code that matches nothing, including one of another length,
	 * gets flag_auto. Example: "US" is lowercased to "us" and returns flag_us; "xyz" matches no
	 * branch and returns flag_auto. Each test uses compareTo, which returns 0 only when both
	 * strings have the same characters. Called once per setItem with the item's code.
	 */
	private static int getFlagIDByCode( String code )
	{
		int ID = R.drawable.flag_gy;
		// Lowercasing uses Locale.ROOT, so the device's language can't change the letters. All the
		// codes compared below are lowercase ASCII, so callers may pass upper or mixed case.
		code = code.toLowerCase(Locale.ROOT);

		// A code is found by checking each branch in order until one matches, so a new code can be
		// added as one more else-if branch before the final else.
		if (code.compareTo( "ad") == 0)
			ID = R.drawable.flag_ad;
		else if (code.compareTo( "af") == 0)
			ID = R.drawable.flag_af;
		else if (code.compareTo( "ag") == 0)
			ID = R.drawable.flag_ag;
		else if (code.compareTo( "ai") == 0)
			ID = R.drawable.flag_ai;
		else if (code.compareTo( "al") == 0)
			ID = R.drawable.flag_al;
		else if (code.compareTo( "am") == 0)
			ID = R.drawable.flag_am;
		else if (code.compareTo( "ao") == 0)
			ID = R.drawable.flag_ao;
		else if (code.compareTo( "ar") == 0)
			ID = R.drawable.flag_ar;
		else if (code.compareTo( "as") == 0)
			ID = R.drawable.flag_as;
		else if (code.compareTo( "at") == 0)
			ID = R.drawable.flag_at;
		else if (code.compareTo( "au") == 0)
			ID = R.drawable.flag_au;
		else if (code.compareTo( "aw") == 0)
			ID = R.drawable.flag_aw;
		else if (code.compareTo( "az") == 0)
			ID = R.drawable.flag_az;
		else if (code.compareTo( "ba") == 0)
			ID = R.drawable.flag_ba;
		else if (code.compareTo( "bb") == 0)
			ID = R.drawable.flag_bb;
		else if (code.compareTo( "bd") == 0)
			ID = R.drawable.flag_bd;
		else if (code.compareTo( "be") == 0)
			ID = R.drawable.flag_be;
		else if (code.compareTo( "bf") == 0)
			ID = R.drawable.flag_bf;
		else if (code.compareTo( "bg") == 0)
			ID = R.drawable.flag_bg;
		else if (code.compareTo( "bh") == 0)
			ID = R.drawable.flag_bh;
		else if (code.compareTo( "bi") == 0)
			ID = R.drawable.flag_bi;
		else if (code.compareTo( "bj") == 0)
			ID = R.drawable.flag_bj;
		else if (code.compareTo( "bm") == 0)
			ID = R.drawable.flag_bm;
		else if (code.compareTo( "bn") == 0)
			ID = R.drawable.flag_bn;
		else if (code.compareTo( "bo") == 0)
			ID = R.drawable.flag_bo;
		else if (code.compareTo( "br") == 0)
			ID = R.drawable.flag_br;
		else if (code.compareTo( "bs") == 0)
			ID = R.drawable.flag_bs;
		else if (code.compareTo( "bt") == 0)
			ID = R.drawable.flag_bt;
		else if (code.compareTo( "bw") == 0)
			ID = R.drawable.flag_bw;
		else if (code.compareTo( "by") == 0)
			ID = R.drawable.flag_by;
		else if (code.compareTo( "bz") == 0)
			ID = R.drawable.flag_bz;
		else if (code.compareTo( "ca") == 0)
			ID = R.drawable.flag_ca;
		else if (code.compareTo( "cd") == 0)
			ID = R.drawable.flag_cd;
		else if (code.compareTo( "cf") == 0)
			ID = R.drawable.flag_cf;
		else if (code.compareTo( "cg") == 0)
			ID = R.drawable.flag_cg;
		else if (code.compareTo( "ch") == 0)
			ID = R.drawable.flag_ch;
		else if (code.compareTo( "ci") == 0)
			ID = R.drawable.flag_ci;
		else if (code.compareTo( "ck") == 0)
			ID = R.drawable.flag_ck;
		else if (code.compareTo( "cl") == 0)
			ID = R.drawable.flag_cl;
		else if (code.compareTo( "cm") == 0)
			ID = R.drawable.flag_cm;
		else if (code.compareTo( "cn") == 0)
			ID = R.drawable.flag_cn;
		else if (code.compareTo( "co") == 0)
			ID = R.drawable.flag_co;
		else if (code.compareTo( "cr") == 0)
			ID = R.drawable.flag_cr;
		else if (code.compareTo( "cu") == 0)
			ID = R.drawable.flag_cu;
		else if (code.compareTo( "cv") == 0)
			ID = R.drawable.flag_cv;
		else if (code.compareTo( "cx") == 0)
			ID = R.drawable.flag_cx;
		else if (code.compareTo( "cy") == 0)
			ID = R.drawable.flag_cy;
		else if (code.compareTo( "cz") == 0)
			ID = R.drawable.flag_cz;
		else if (code.compareTo( "de") == 0)
			ID = R.drawable.flag_de;
		else if (code.compareTo( "dj") == 0)
			ID = R.drawable.flag_dj;
		else if (code.compareTo( "dk") == 0)
			ID = R.drawable.flag_dk;
		else if (code.compareTo( "dm") == 0)
			ID = R.drawable.flag_dm;
		else if (code.compareTo( "do") == 0)
			ID = R.drawable.flag_do;
		else if (code.compareTo( "dz") == 0)
			ID = R.drawable.flag_dz;
		else if (code.compareTo( "ec") == 0)
			ID = R.drawable.flag_ec;
		else if (code.compareTo( "ee") == 0)
			ID = R.drawable.flag_ee;
		else if (code.compareTo( "eg") == 0)
			ID = R.drawable.flag_eg;
		else if (code.compareTo( "er") == 0)
			ID = R.drawable.flag_er;
		else if (code.compareTo( "es") == 0)
			ID = R.drawable.flag_es;
		else if (code.compareTo( "et") == 0)
			ID = R.drawable.flag_et;
		else if (code.compareTo( "fi") == 0)
			ID = R.drawable.flag_fi;
		else if (code.compareTo( "fj") == 0)
			ID = R.drawable.flag_fj;
		else if (code.compareTo( "fk") == 0)
			ID = R.drawable.flag_fk;
		else if (code.compareTo( "fm") == 0)
			ID = R.drawable.flag_fm;
		else if (code.compareTo( "fo") == 0)
			ID = R.drawable.flag_fo;
		else if (code.compareTo( "fr") == 0)
			ID = R.drawable.flag_fr;
		else if (code.compareTo( "ga") == 0)
			ID = R.drawable.flag_ga;
		else if (code.compareTo( "gd") == 0)
			ID = R.drawable.flag_gd;
		else if (code.compareTo( "ge") == 0)
			ID = R.drawable.flag_ge;
		else if (code.compareTo( "gh") == 0)
			ID = R.drawable.flag_gh;
		else if (code.compareTo( "gi") == 0)
			ID = R.drawable.flag_gi;
		else if (code.compareTo( "gl") == 0)
			ID = R.drawable.flag_gl;
		else if (code.compareTo( "gm") == 0)
			ID = R.drawable.flag_gm;
		else if (code.compareTo( "gn") == 0)
			ID = R.drawable.flag_gn;
		else if (code.compareTo( "gp") == 0)
			ID = R.drawable.flag_gp;
		else if (code.compareTo( "gq") == 0)
			ID = R.drawable.flag_gq;
		else if (code.compareTo( "gr") == 0)
			ID = R.drawable.flag_gr;
		else if (code.compareTo( "gs") == 0)
			ID = R.drawable.flag_gs;
		else if (code.compareTo( "gu") == 0)
			ID = R.drawable.flag_gu;
		else if (code.compareTo( "gw") == 0)
			ID = R.drawable.flag_gw;
		else if (code.compareTo( "gy") == 0)
			ID = R.drawable.flag_gy;
		else if (code.compareTo( "gy") == 0)
			ID = R.drawable.flag_gy;
		else if (code.compareTo( "hk") == 0)
			ID = R.drawable.flag_hk;
		else if (code.compareTo( "hn") == 0)
			ID = R.drawable.flag_hn;
		else if (code.compareTo( "hr") == 0)
			ID = R.drawable.flag_hr;
		else if (code.compareTo( "ht") == 0)
			ID = R.drawable.flag_ht;
		else if (code.compareTo( "id") == 0)
			ID = R.drawable.flag_id;
		else if (code.compareTo( "ie") == 0)
			ID = R.drawable.flag_ie;
		else if (code.compareTo( "il") == 0)
			ID = R.drawable.flag_il;
		else if (code.compareTo( "in") == 0)
			ID = R.drawable.flag_in;
		else if (code.compareTo( "iq") == 0)
			ID = R.drawable.flag_iq;
		else if (code.compareTo( "ir") == 0)
			ID = R.drawable.flag_ir;
		else if (code.compareTo( "is") == 0)
			ID = R.drawable.flag_is;
		else if (code.compareTo( "it") == 0)
			ID = R.drawable.flag_it;
		else if (code.compareTo( "jm") == 0)
			ID = R.drawable.flag_jm;
		else if (code.compareTo( "jo") == 0)
			ID = R.drawable.flag_jo;
		else if (code.compareTo( "jp") == 0)
			ID = R.drawable.flag_jp;
		else if (code.compareTo( "ke") == 0)
			ID = R.drawable.flag_ke;
		else if (code.compareTo( "kg") == 0)
			ID = R.drawable.flag_kg;
		else if (code.compareTo( "kh") == 0)
			ID = R.drawable.flag_kh;
		else if (code.compareTo( "ki") == 0)
			ID = R.drawable.flag_ki;
		else if (code.compareTo( "km") == 0)
			ID = R.drawable.flag_km;
		else if (code.compareTo( "kn") == 0)
			ID = R.drawable.flag_kn;
		else if (code.compareTo( "kp") == 0)
			ID = R.drawable.flag_kp;
		else if (code.compareTo( "kr") == 0)
			ID = R.drawable.flag_kr;
		else if (code.compareTo( "kw") == 0)
			ID = R.drawable.flag_kw;
		else if (code.compareTo( "ky") == 0)
			ID = R.drawable.flag_ky;
		else if (code.compareTo( "kz") == 0)
			ID = R.drawable.flag_kz;
		else if (code.compareTo( "la") == 0)
			ID = R.drawable.flag_la;
		else if (code.compareTo( "lb") == 0)
			ID = R.drawable.flag_lb;
		else if (code.compareTo( "lc") == 0)
			ID = R.drawable.flag_lc;
		else if (code.compareTo( "li") == 0)
			ID = R.drawable.flag_li;
		else if (code.compareTo( "lk") == 0)
			ID = R.drawable.flag_lk;
		else if (code.compareTo( "lr") == 0)
			ID = R.drawable.flag_lr;
		else if (code.compareTo( "ls") == 0)
			ID = R.drawable.flag_ls;
		else if (code.compareTo( "lt") == 0)
			ID = R.drawable.flag_lt;
		else if (code.compareTo( "lu") == 0)
			ID = R.drawable.flag_lu;
		else if (code.compareTo( "lv") == 0)
			ID = R.drawable.flag_lv;
		else if (code.compareTo( "ly") == 0)
			ID = R.drawable.flag_ly;
		else if (code.compareTo( "ma") == 0)
			ID = R.drawable.flag_ma;
		else if (code.compareTo( "mc") == 0)
			ID = R.drawable.flag_mc;
		else if (code.compareTo( "md") == 0)
			ID = R.drawable.flag_md;
		else if (code.compareTo( "mg") == 0)
			ID = R.drawable.flag_mg;
		else if (code.compareTo( "mh") == 0)
			ID = R.drawable.flag_mh;
		else if (code.compareTo( "mk") == 0)
			ID = R.drawable.flag_mk;
		else if (code.compareTo( "ml") == 0)
			ID = R.drawable.flag_ml;
		else if (code.compareTo( "mm") == 0)
			ID = R.drawable.flag_mm;
		else if (code.compareTo( "mn") == 0)
			ID = R.drawable.flag_mn;
		else if (code.compareTo( "mo") == 0)
			ID = R.drawable.flag_mo;
		else if (code.compareTo( "mq") == 0)
			ID = R.drawable.flag_mq;
		else if (code.compareTo( "mr") == 0)
			ID = R.drawable.flag_mr;
		else if (code.compareTo( "ms") == 0)
			ID = R.drawable.flag_ms;
		else if (code.compareTo( "mt") == 0)
			ID = R.drawable.flag_mt;
		else if (code.compareTo( "mu") == 0)
			ID = R.drawable.flag_mu;
		else if (code.compareTo( "mv") == 0)
			ID = R.drawable.flag_mv;
		else if (code.compareTo( "mw") == 0)
			ID = R.drawable.flag_mw;
		else if (code.compareTo( "mx") == 0)
			ID = R.drawable.flag_mx;
		else if (code.compareTo( "my") == 0)
			ID = R.drawable.flag_my;
		else if (code.compareTo( "mz") == 0)
			ID = R.drawable.flag_mz;
		else if (code.compareTo( "na") == 0)
			ID = R.drawable.flag_na;
		else if (code.compareTo( "ne") == 0)
			ID = R.drawable.flag_ne;
		else if (code.compareTo( "nf") == 0)
			ID = R.drawable.flag_nf;
		else if (code.compareTo( "ng") == 0)
			ID = R.drawable.flag_ng;
		else if (code.compareTo( "ni") == 0)
			ID = R.drawable.flag_ni;
		else if (code.compareTo( "nl") == 0)
			ID = R.drawable.flag_nl;
		else if (code.compareTo( "no") == 0)
			ID = R.drawable.flag_no;
		else if (code.compareTo( "np") == 0)
			ID = R.drawable.flag_np;
		else if (code.compareTo( "nr") == 0)
			ID = R.drawable.flag_nr;
		else if (code.compareTo( "nu") == 0)
			ID = R.drawable.flag_nu;
		else if (code.compareTo( "nz") == 0)
			ID = R.drawable.flag_nz;
		else if (code.compareTo( "om") == 0)
			ID = R.drawable.flag_om;
		else if (code.compareTo( "pa") == 0)
			ID = R.drawable.flag_pa;
		else if (code.compareTo( "pe") == 0)
			ID = R.drawable.flag_pe;
		else if (code.compareTo( "pf") == 0)
			ID = R.drawable.flag_pf;
		else if (code.compareTo( "pg") == 0)
			ID = R.drawable.flag_pg;
		else if (code.compareTo( "ph") == 0)
			ID = R.drawable.flag_ph;
		else if (code.compareTo( "pk") == 0)
			ID = R.drawable.flag_pk;
		else if (code.compareTo( "pl") == 0)
			ID = R.drawable.flag_pl;
		else if (code.compareTo( "pm") == 0)
			ID = R.drawable.flag_pm;
		else if (code.compareTo( "pn") == 0)
			ID = R.drawable.flag_pn;
		else if (code.compareTo( "pr") == 0)
			ID = R.drawable.flag_pr;
		else if (code.compareTo( "pt") == 0)
			ID = R.drawable.flag_pt;
		else if (code.compareTo( "pw") == 0)
			ID = R.drawable.flag_pw;
		else if (code.compareTo( "py") == 0)
			ID = R.drawable.flag_py;
		else if (code.compareTo( "qa") == 0)
			ID = R.drawable.flag_qa;
		else if (code.compareTo( "ro") == 0)
			ID = R.drawable.flag_ro;
		else if (code.compareTo( "rs") == 0)
			ID = R.drawable.flag_rs;
		else if (code.compareTo( "ru") == 0)
			ID = R.drawable.flag_ru;
		else if (code.compareTo( "rw") == 0)
			ID = R.drawable.flag_rw;
		else if (code.compareTo( "sa") == 0)
			ID = R.drawable.flag_sa;
		else if (code.compareTo( "sb") == 0)
			ID = R.drawable.flag_sb;
		else if (code.compareTo( "sc") == 0)
			ID = R.drawable.flag_sc;
		else if (code.compareTo( "sd") == 0)
			ID = R.drawable.flag_sd;
		else if (code.compareTo( "se") == 0)
			ID = R.drawable.flag_se;
		else if (code.compareTo( "sg") == 0)
			ID = R.drawable.flag_sg;
		else if (code.compareTo( "si") == 0)
			ID = R.drawable.flag_si;
		else if (code.compareTo( "sk") == 0)
			ID = R.drawable.flag_sk;
		else if (code.compareTo( "sl") == 0)
			ID = R.drawable.flag_sl;
		else if (code.compareTo( "sm") == 0)
			ID = R.drawable.flag_sm;
		else if (code.compareTo( "sn") == 0)
			ID = R.drawable.flag_sn;
		else if (code.compareTo( "so") == 0)
			ID = R.drawable.flag_so;
		else if (code.compareTo( "sr") == 0)
			ID = R.drawable.flag_sr;
		else if (code.compareTo( "st") == 0)
			ID = R.drawable.flag_st;
		else if (code.compareTo( "sv") == 0)
			ID = R.drawable.flag_sv;
		else if (code.compareTo( "sy") == 0)
			ID = R.drawable.flag_sy;
		else if (code.compareTo( "sz") == 0)
			ID = R.drawable.flag_sz;
		else if (code.compareTo( "tc") == 0)
			ID = R.drawable.flag_tc;
		else if (code.compareTo( "td") == 0)
			ID = R.drawable.flag_td;
		else if (code.compareTo( "tg") == 0)
			ID = R.drawable.flag_tg;
		else if (code.compareTo( "th") == 0)
			ID = R.drawable.flag_th;
		else if (code.compareTo( "tj") == 0)
			ID = R.drawable.flag_tj;
		else if (code.compareTo( "tl") == 0)
			ID = R.drawable.flag_tl;
		else if (code.compareTo( "tm") == 0)
			ID = R.drawable.flag_tm;
		else if (code.compareTo( "tn") == 0)
			ID = R.drawable.flag_tn;
		else if (code.compareTo( "to") == 0)
			ID = R.drawable.flag_to;
		else if (code.compareTo( "tr") == 0)
			ID = R.drawable.flag_tr;
		else if (code.compareTo( "tt") == 0)
			ID = R.drawable.flag_tt;
		else if (code.compareTo( "tv") == 0)
			ID = R.drawable.flag_tv;
		else if (code.compareTo( "tw") == 0)
			ID = R.drawable.flag_tw;
		else if (code.compareTo( "tz") == 0)
			ID = R.drawable.flag_tz;
		else if (code.compareTo( "ua") == 0)
			ID = R.drawable.flag_ua;
		else if (code.compareTo( "ug") == 0)
			ID = R.drawable.flag_ug;
		else if (code.compareTo( "uk") == 0)
			ID = R.drawable.flag_uk;
		else if (code.compareTo( "us") == 0)
			ID = R.drawable.flag_us;
		else if (code.compareTo( "uy") == 0)
			ID = R.drawable.flag_uy;
		else if (code.compareTo( "uz") == 0)
			ID = R.drawable.flag_uz;
		else if (code.compareTo( "va") == 0)
			ID = R.drawable.flag_va;
		else if (code.compareTo( "vc") == 0)
			ID = R.drawable.flag_vc;
		else if (code.compareTo( "ve") == 0)
			ID = R.drawable.flag_ve;
		else if (code.compareTo( "vg") == 0)
			ID = R.drawable.flag_vg;
		else if (code.compareTo( "vi") == 0)
			ID = R.drawable.flag_vi;
		else if (code.compareTo( "vn") == 0)
			ID = R.drawable.flag_vn;
		else if (code.compareTo( "vu") == 0)
			ID = R.drawable.flag_vu;
		else if (code.compareTo( "wf") == 0)
			ID = R.drawable.flag_wf;
		else if (code.compareTo( "ws") == 0)
			ID = R.drawable.flag_ws;
		else if (code.compareTo( "ye") == 0)
			ID = R.drawable.flag_ye;
		else if (code.compareTo( "za") == 0)
			ID = R.drawable.flag_za;
		else if (code.compareTo( "zm") == 0)
			ID = R.drawable.flag_zm;
		else if (code.compareTo( "zw") == 0)
			ID = R.drawable.flag_zw;
		else
			ID = R.drawable.flag_auto;

		// Every branch of the chain above assigns ID, so the returned value always comes from a
		// match or from the final flag_auto fallback.
		return ID;
	}

}
