/*
 * Manages the schema of the app's local SQLite database. Fifteen tables are created on first open,
 * and whenever the version rises each table is rebuilt to its current definition, keeping the data
 * in columns that the old and new layouts share. SQLiteOpenHelper drives the entry points: it
 * calls onCreate for a fresh file and onUpgrade when the stored version is below DATABASE_VERSION.
 * upgradeTable does the per-table work, taking the target definition from createTable, the column
 * names from GetColumns and the shared column list from join. The create statements appear in
 * onCreate, createTable and, for widgetstyletable, clearWidgetStyles, so a schema change has to be
 * made alike in each place.
 */
package com.iss.tasksplus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields beyond the version constant; every method acts only on the SQLiteDatabase passed
 * to it.
 */
public final class TaskDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade, which rebuilds
     * every table. A stored version above this value goes to onDowngrade instead, which this class
     * does not override, so the default implementation throws.
     */
    private static final int DATABASE_VERSION = 90;

    /**
     * Names the file tasksplus.db in the app's database directory and uses the default cursor
     * factory; SQLiteOpenHelper defers opening it until a database is first requested.
     */
    public TaskDatabaseHelper(Context context) {
        super(context, "tasksplus.db", null, DATABASE_VERSION);
    }

    /**
     * Runs only for a database with no stored version, that is a new file; it creates all fifteen
     * tables and inserts no rows, so every table starts empty.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {

        // Each statement uses if not exists, so running it where the table already exists leaves
        // that table and its rows as they are; upgradeTable relies on the same clause through
        // createTable.
        database.execSQL("create table if not exists tasktable (_id integer primary key autoincrement, l_m integer, t_na text, t_no text, o_l integer, l_p integer, co integer, st integer, dd integer, u_dd integer, u_dt integer, rm integer, u_rm integer, al integer, ta integer, s1 text, s2 text, s3 text, p integer, ind integer, mf integer, pr integer, c_d integer, d integer, gid text, cl integer, pt integer, l_t_l integer, rpt_id integer, rmd_id integer, use_rpt integer, snz_ti integer, rmd_du integer, r_p integer, hid integer, ag integer, asc_lsts text,s_ps integer, l_dd integer, l_ddid integer, asn integer, tp_tid integer, tp_tuid text);");
        database.execSQL("create table if not exists listtable (_id integer primary key autoincrement, p integer, ln text, sb integer, s_as integer, l_m integer, gid text, d integer, lss integer, hid integer, hfs integer, l_acc text, g_acc text, d_l integer, col integer, c_md integer, ag integer,s_p integer, tp_lid integer, tp_luid text, f_sh_a integer, f_sh_c integer, f_sh_o integer, f_mpri integer, f_subd integer, f_dpr integer, f_dfu integer, dtos integer,c_atb integer, fav integer);");
        database.execSQL("create table if not exists widgettable (_id integer primary key, lid integer, tp integer, u_f integer, u_s integer, l_u integer, n_u integer, c integer, n_r integer, sb integer, s_as integer, s_n integer, s_u integer, st integer, b integer, nrd integer, w integer, sk integer, pr integer, sc integer, sh_sub integer, sh_dd integer, sh_c integer, chk_b integer, tb integer, tb_as integer, agn_mo integer, agn_ndd integer, agn_ov integer, agn_nwx integer, agn_da_pr integer, agn_da_fu integer, agn_shw_sep integer, agn_lsts text, agn_wgt_spec integer, agn_wgt_todtom integer, tcq_id integer, tcq_t integer, agn_clk_sep integer, agn_ov_col integer, s_p integer, scr integer, dbsc text, sp_lt integer,wd integer, he integer, rcl integer, shrec integer, sb_lvl integer, mn_pr integer);");
        database.execSQL("create table if not exists alarmtable (_id integer primary key autoincrement, tid integer, ti integer, al integer, rp integer, rfc integer, fr integer, da text, ac integer, acd integer, acd2 integer, acd3 integer, acd4 text, acd5 text, sn integer, a_sn integer, ac_led integer, ac_vib integer, ac_rt text, rp_oo);");
        database.execSQL("create table if not exists widgetstyletable (_id integer primary key, cid integer, na text, b_t integer, c_b integer, bo integer, s_t integer, c_t integer, bo_t integer, s_te integer, c_te integer, bo_te integer, bu integer, bl integer, ind integer, al integer, sp integer, se integer, nrd integer, sh integer, el integer, ex1 integer, ex2 integer, c_ex integer, s_ln integer, s_ind integer, shw_dd integer, st_sk integer, st_pr integer, st_sc integer, h_dd integer, ba_t integer, sh_hid integer, ws_id integer, bt_co integer, chk_sz integer, t_clk integer, shw_al integer, chk_st integer, ful_dd integer, t_shad integer, t_shad2 integer, act1 integer, act2 integer, act3 integer, gc2 integer, gw integer, bcol integer, bwth integer, bfx integer, p_v integer, hfl integer, ag_sep_t_col integer, ag_sep_t_siz integer, ag_sep_t_sty integer, ag_sep_bg_col integer, ag_sep_bg_sty integer, ag_sep_01 integer, ag_sep_02 integer, ag_sep_03 integer,dd_siz integer, dd_col text, chk_conf integer, dd_pos integer, act_bl integer, act_br integer, act_tr integer, act_ln integer, act_cf integer, act_rf integer, in_ps integer, t_ln integer, n_ln integer, c_no integer, s_no integer, btn_app text, act_add integer, lt_sp integer);");
        database.execSQL("create table if not exists gliststable (_id integer primary key autoincrement, gid text, na text, l_m integer, lp integer, ut integer, ga integer);");
        database.execSQL("create table if not exists gtaskstable (_id integer primary key autoincrement, cod integer, gid text, l_m integer, na text, d integer, lid text, c integer, tp integer, pid integer, ind integer, ut integer, pr integer, nte text, t_d text, tp_auid text)");
        database.execSQL("create table if not exists gaccountstable (_id integer primary key autoincrement, a_em text, a_na text, gid text, ll_id integer, m1 integer, m2 integer, m3 text, m4 text, l_s int, tp_auid text);");
        database.execSQL("create table if not exists repeattable (_id integer primary key autoincrement, tid integer, typ integer, rfc integer, st integer, dd integer, rt integer, nt integer, val integer, hrs integer, ms integer, dys text, dom integer, dow integer, mon integer, dpos integer, myt integer, occ_c integer, et integer, ev integer, ed integer, comp_act integer, nocc_t integer, cerr text, r_ic integer, tp_rpid integer,nocc_fdt integer, rmn_com integer)");
        database.execSQL("create table if not exists remindertable (_id integer primary key autoincrement, tid integer, typ integer, ste integer, tim integer, bef_u integer, bef_v integer, asn_m integer, asn_st integer, msn_m integer, msn_st integer, no_typ integer, vib integer, led integer, rng text, ac1 integer, ac2 integer, ac3 text, ac4 text, r_dta integer, lus_u integer, lus_v integer, ig_si integer, tp_rmid integer)");
        database.execSQL("create table if not exists synchistorytable (_id integer primary key autoincrement, sy_tim integer, sy_fin integer, sy_suc integer, sy_err_co integer, sy_err_tx text, sy_co_t_li integer, sy_co_li_sy integer, sy_co_up integer, sy_co_ns integer, sy_co_nl integer, sy_co_ds integer, sy_co_dl integer, sy_co_hl integer, sy_man integer, sy_ret integer, sy_sin integer, sy_co integer, sy_nx_tim integer, sy_int integer, sy_da_mod integer)");
        database.execSQL("create table if not exists prefstable (_id integer primary key autoincrement, pid integer, na text, vt text, vi integer);");

        database.execSQL("create table if not exists stable (_id integer primary key autoincrement, tid integer, mn integer, w1 integer, w2 integer, w3 integer, w4 integer, w5 integer, w6 integer, w7 integer, w8 integer, w9 integer, w10 integer, w11 integer, w12 integer, w13 integer, w14 integer, w15 integer);");
        database.execSQL("create table if not exists ntable (_id integer primary key autoincrement, task_id integer, rm_id integer, rp_id integer, dt integer, rt integer, sn integer, nt integer, nnt integer, ns integer, nty integer, rtyp integer);");

        database.execSQL("create table if not exists btable (_id integer primary key autoincrement, fname text, d int, tpv integer, dbv integer,a integer, l integer, t integer, n text, ab integer, un text, fs integer);");
    }

    /**
     * Discards every stored widget style by dropping widgetstyletable and recreating it empty with
     * the same definition used in onCreate. Its _id is integer primary key without autoincrement,
     * so rows added after clearing can reuse ids that earlier rows had.
     */
    public final void clearWidgetStyles(SQLiteDatabase database) {
        database.execSQL("drop table if exists widgetstyletable");
        database.execSQL("create table if not exists widgetstyletable (_id integer primary key, cid integer, na text, b_t integer, c_b integer, bo integer, s_t integer, c_t integer, bo_t integer, s_te integer, c_te integer, bo_te integer, bu integer, bl integer, ind integer, al integer, sp integer, se integer, nrd integer, sh integer, el integer, ex1 integer, ex2 integer, c_ex integer, s_ln integer, s_ind integer, shw_dd integer, st_sk integer, st_pr integer, st_sc integer, h_dd integer, ba_t integer, sh_hid integer, ws_id integer, bt_co integer, chk_sz integer, t_clk integer, shw_al integer, chk_st integer, ful_dd integer, t_shad integer, t_shad2 integer, act1 integer, act2 integer, act3 integer, gc2 integer, gw integer, bcol integer, bwth integer, bfx integer, p_v integer, hfl integer, ag_sep_t_col integer, ag_sep_t_siz integer, ag_sep_t_sty integer, ag_sep_bg_col integer, ag_sep_bg_sty integer, ag_sep_01 integer, ag_sep_02 integer, ag_sep_03 integer,dd_siz integer, dd_col text, chk_conf integer, dd_pos integer, act_bl integer, act_br integer, act_tr integer, act_ln integer, act_cf integer, act_rf integer, in_ps integer, t_ln integer, n_ln integer, c_no integer, s_no integer, btn_app text, act_add integer, lt_sp integer);");
    }

    /**
     * The version arguments play no part in the schema work: an upgrade from any version rebuilds
     * all fifteen tables to the definitions in createTable, with no per-version steps. Data in
     * columns dropped from a definition is lost, and columns added come back NULL for existing
     * rows since the statements declare no defaults.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each call handles one table in its own transaction, so the order does not affect the
        // result; a table left out of this list would keep its old layout after an upgrade.
        upgradeTable(db, "tasktable");
        upgradeTable(db, "listtable");
        upgradeTable(db, "widgettable");
        upgradeTable(db, "widgetstyletable");
        upgradeTable(db, "alarmtable");
        upgradeTable(db, "gtaskstable");
        upgradeTable(db, "gliststable");
        upgradeTable(db, "gaccountstable");
        upgradeTable(db, "repeattable");
        upgradeTable(db, "remindertable");
        upgradeTable(db, "synchistorytable");
        upgradeTable(db, "prefstable");
        upgradeTable(db, "stable");
        upgradeTable(db, "ntable");
        upgradeTable(db, "btable");

        String action="Updated database from " + oldVersion + " to " + newVersion + ".";
    }

    /**
     * Runs the target create statement for the named table; a name that matches no branch executes
     * nothing. For an existing database these statements, not those in onCreate, define the layout
     * after an upgrade, so they must stay the same as onCreate's.
     */
    private static void createTable(SQLiteDatabase db, String tableName) {

        // equals is case-sensitive, so callers must pass the lower-case names exactly as written
        // in the statements.
        if (tableName.equals("tasktable"))
            db.execSQL("create table if not exists tasktable (_id integer primary key autoincrement, l_m integer, t_na text, t_no text, o_l integer, l_p integer, co integer, st integer, dd integer, u_dd integer, u_dt integer, rm integer, u_rm integer, al integer, ta integer, s1 text, s2 text, s3 text, p integer, ind integer, mf integer, pr integer, c_d integer, d integer, gid text, cl integer, pt integer, l_t_l integer, rpt_id integer, rmd_id integer, use_rpt integer, snz_ti integer, rmd_du integer, r_p integer, hid integer, ag integer, asc_lsts text,s_ps integer, l_dd integer, l_ddid integer, asn integer, tp_tid integer, tp_tuid text);");

        else if (tableName.equals("listtable"))
            db.execSQL("create table if not exists listtable (_id integer primary key autoincrement, p integer, ln text, sb integer, s_as integer, l_m integer, gid text, d integer, lss integer, hid integer, hfs integer, l_acc text, g_acc text, d_l integer, col integer, c_md integer, ag integer,s_p integer, tp_lid integer, tp_luid text, f_sh_a integer, f_sh_c integer, f_sh_o integer, f_mpri integer, f_subd integer, f_dpr integer, f_dfu integer, dtos integer,c_atb integer, fav integer);");

        else if (tableName.equals("widgettable"))
            db.execSQL("create table if not exists widgettable (_id integer primary key, lid integer, tp integer, u_f integer, u_s integer, l_u integer, n_u integer, c integer, n_r integer, sb integer, s_as integer, s_n integer, s_u integer, st integer, b integer, nrd integer, w integer, sk integer, pr integer, sc integer, sh_sub integer, sh_dd integer, sh_c integer, chk_b integer, tb integer, tb_as integer, agn_mo integer, agn_ndd integer, agn_ov integer, agn_nwx integer, agn_da_pr integer, agn_da_fu integer, agn_shw_sep integer, agn_lsts text, agn_wgt_spec integer, agn_wgt_todtom integer, tcq_id integer, tcq_t integer, agn_clk_sep integer, agn_ov_col integer, s_p integer, scr integer, dbsc text, sp_lt integer,wd integer, he integer, rcl integer, shrec integer, sb_lvl integer, mn_pr integer);");

        else if (tableName.equals("alarmtable"))
            db.execSQL("create table if not exists alarmtable (_id integer primary key autoincrement, tid integer, ti integer, al integer, rp integer, rfc integer, fr integer, da text, ac integer, acd integer, acd2 integer, acd3 integer, acd4 text, acd5 text, sn integer, a_sn integer, ac_led integer, ac_vib integer, ac_rt text, rp_oo);");

        else if (tableName.equals("widgetstyletable"))
            db.execSQL("create table if not exists widgetstyletable (_id integer primary key, cid integer, na text, b_t integer, c_b integer, bo integer, s_t integer, c_t integer, bo_t integer, s_te integer, c_te integer, bo_te integer, bu integer, bl integer, ind integer, al integer, sp integer, se integer, nrd integer, sh integer, el integer, ex1 integer, ex2 integer, c_ex integer, s_ln integer, s_ind integer, shw_dd integer, st_sk integer, st_pr integer, st_sc integer, h_dd integer, ba_t integer, sh_hid integer, ws_id integer, bt_co integer, chk_sz integer, t_clk integer, shw_al integer, chk_st integer, ful_dd integer, t_shad integer, t_shad2 integer, act1 integer, act2 integer, act3 integer, gc2 integer, gw integer, bcol integer, bwth integer, bfx integer, p_v integer, hfl integer, ag_sep_t_col integer, ag_sep_t_siz integer, ag_sep_t_sty integer, ag_sep_bg_col integer, ag_sep_bg_sty integer, ag_sep_01 integer, ag_sep_02 integer, ag_sep_03 integer,dd_siz integer, dd_col text, chk_conf integer, dd_pos integer, act_bl integer, act_br integer, act_tr integer, act_ln integer, act_cf integer, act_rf integer, in_ps integer, t_ln integer, n_ln integer, c_no integer, s_no integer, btn_app text, act_add integer, lt_sp integer);");

        else if (tableName.equals("gliststable"))
            db.execSQL("create table if not exists gliststable (_id integer primary key autoincrement, gid text, na text, l_m integer, lp integer, ut integer, ga integer);");

        else if (tableName.equals("gtaskstable"))
            db.execSQL("create table if not exists gtaskstable (_id integer primary key autoincrement, cod integer, gid text, l_m integer, na text, d integer, lid text, c integer, tp integer, pid integer, ind integer, ut integer, pr integer, nte text, t_d text, tp_auid text)");

        else if (tableName.equals("gaccountstable"))
            db.execSQL("create table if not exists gaccountstable (_id integer primary key autoincrement, a_em text, a_na text, gid text, ll_id integer, m1 integer, m2 integer, m3 text, m4 text, l_s int, tp_auid text);");

        else if (tableName.equals("repeattable"))
            db.execSQL("create table if not exists repeattable (_id integer primary key autoincrement, tid integer, typ integer, rfc integer, st integer, dd integer, rt integer, nt integer, val integer, hrs integer, ms integer, dys text, dom integer, dow integer, mon integer, dpos integer, myt integer, occ_c integer, et integer, ev integer, ed integer, comp_act integer, nocc_t integer, cerr text, r_ic integer, tp_rpid integer,nocc_fdt integer, rmn_com integer)");

        else if (tableName.equals("remindertable"))
            db.execSQL("create table if not exists remindertable (_id integer primary key autoincrement, tid integer, typ integer, ste integer, tim integer, bef_u integer, bef_v integer, asn_m integer, asn_st integer, msn_m integer, msn_st integer, no_typ integer, vib integer, led integer, rng text, ac1 integer, ac2 integer, ac3 text, ac4 text, r_dta integer, lus_u integer, lus_v integer, ig_si integer, tp_rmid integer)");

        else if (tableName.equals("synchistorytable"))
            db.execSQL("create table if not exists synchistorytable (_id integer primary key autoincrement, sy_tim integer, sy_fin integer, sy_suc integer, sy_err_co integer, sy_err_tx text, sy_co_t_li integer, sy_co_li_sy integer, sy_co_up integer, sy_co_ns integer, sy_co_nl integer, sy_co_ds integer, sy_co_dl integer, sy_co_hl integer, sy_man integer, sy_ret integer, sy_sin integer, sy_co integer, sy_nx_tim integer, sy_int integer, sy_da_mod integer)");

        else if (tableName.equals("prefstable"))
            db.execSQL("create table if not exists prefstable (_id integer primary key autoincrement, pid integer, na text, vt text, vi integer);");

        else if (tableName.equals("stable"))
            db.execSQL("create table if not exists stable (_id integer primary key autoincrement, tid integer, mn integer, w1 integer, w2 integer, w3 integer, w4 integer, w5 integer, w6 integer, w7 integer, w8 integer, w9 integer, w10 integer, w11 integer, w12 integer, w13 integer, w14 integer, w15 integer);");

        else if (tableName.equals("ntable"))
            db.execSQL("create table if not exists ntable (_id integer primary key autoincrement, task_id integer, rm_id integer, rp_id integer, dt integer, rt integer, sn integer, nt integer, nnt integer, ns integer, nty integer, rtyp integer);");

        else if (tableName.equals("btable"))
            db.execSQL("create table if not exists btable (_id integer primary key autoincrement, fname text, d int, tpv integer, dbv integer,a integer, l integer, t integer, n text, ab integer, un text, fs integer);");
    }

    /**
     * Rebuilds one table to its current definition while keeping the data of shared columns: it
     * renames the live table to temp_ plus its name, creates a fresh one, copies the columns both
     * layouts have, then drops the copy. Example: old columns _id, a, b and new columns _id, a, c
     * give the list "_id,a", so each row keeps its _id and a, c is NULL, and the values of b are
     * gone.
     */
    private static void upgradeTable(SQLiteDatabase db, String tableName) {

        final String action = "Upgrade Table - " + tableName;
        // Groups the rename, create, copy and drop so they take effect together at endTransaction;
        // when reached from onUpgrade this nests inside the transaction SQLiteOpenHelper already
        // holds, and the outer one decides the final commit.
        db.beginTransaction();
        // Makes sure there is a table to rename: a table that did not exist before is created
        // empty here and then passes through the same rebuild, copying zero rows.
        createTable(db, tableName); //if table does not exist

        // Read before the rename, so this is the layout currently on disk.
        final List<String> columnsSrc = GetColumns(db, tableName);
        // Renaming frees the original name for the new definition while the old rows stay readable
        // under the temporary name.
        db.execSQL("alter table " + tableName + " rename to temp_" + tableName);

        // With the name now free, the if-not-exists clause no longer skips, so this builds the
        // table from the current definition.
        createTable(db, tableName); //create table with new definition

        // Read from the freshly created table, so these are the target columns.
        final List<String> columnsDest = GetColumns(db, tableName);
        // retainAll keeps only names also present in the new layout, in their old order; this is
        // why GetColumns has to return a modifiable list.
        columnsSrc.retainAll(columnsDest);

        // For example ["_id","l_m","t_na"] becomes "_id,l_m,t_na", used as both the insert list
        // and the select list so each value lands in the column of the same name.
        String commonColumns = join(columnsSrc, ",");
        // Because _id is in the shared list it is copied explicitly, so every row keeps the same
        // id across the rebuild.
        db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, commonColumns, commonColumns, tableName));
        // Dropped only after the insert has run, inside the same transaction.
        db.execSQL("drop table temp_" + tableName);
        // Marking success before endTransaction is what makes the work commit; without it
        // endTransaction rolls back the rename, create and copy.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads a table's column names from a query cursor; the names come from the statement, not the
     * rows, so an empty table still reports every column. Returns a new list the caller may
     * change, or null if the query throws, for example when the table does not exist.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            // limit 1 keeps the query small since only the column names are used; the table name
            // is concatenated into the SQL, so it has to be a plain identifier.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
                // retainAll in upgradeTable would throw when it tried to remove a name.
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            String action = e.getMessage();
            e.printStackTrace();
        }
        finally {
            // Runs on success and on failure, so the cursor is released once its column names have
            // been copied out.
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * Joins the items with the separator only between them, never leading or trailing:
     * ["a","b","c"] with "," gives "a,b,c", one item gives just that item, and an empty list gives
     * "". A null element is appended as the text null.
     */
    public static String join(List<String> list, String c) {
        StringBuilder builder = new StringBuilder();

        int lineCount = list.size();
        for (int itemCounter = 0; itemCounter < lineCount; itemCounter++) {
            // Index 0 is the only item without a separator before it, which keeps the result free
            // of a leading comma.
            if (itemCounter != 0) {
                builder.append(c);
            }
            builder.append(list.get(itemCounter));
        }
        return builder.toString();
    }
}
