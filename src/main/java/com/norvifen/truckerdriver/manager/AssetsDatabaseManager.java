/*
 * Copies SQLite database files bundled in the app's assets into the package's databases directory
 * on demand, opens them, and caches one open handle per file name in a map. initManager must run
 * before getManager, which otherwise returns null. getDatabase returns the cached handle, or
 * copies the file if it is missing and then opens it. closeDatabase and closeAllDatabase close
 * handles and drop them from the map, so the next getDatabase reopens the file.
 */
package com.norvifen.truckerdriver.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvifen.truckerdriver.utils.Dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 如何使用asset目录下的数据库:
 * 1、AssetsDatabaseManager.initManager(context);//初始化管理类
 * 2、AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();//获取管理类对象
 * 3、如果当前 data/data/包名/databases/ 下包含本地数据库，则通过：SQLiteDatabase db = mg.getDatabase("local.db");   //获取db对象
 *    否则，通过SQLiteDatabase db = mg.getDatabase("assets.db");   //获取db对象
 **/
public class AssetsDatabaseManager {
    /**
     * The %s is filled with the package name; for example, com.norvifen.truckerdriver gives
     * /data/data/com.norvifen.truckerdriver/databases.
     */
    private static String databasepath = "/data/data/%s/databases";//asset与本地database的实际映射地址
    private static String tag = "AssetsDatabase";//LogCat tag
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();//存放多个数据库对象
    private Context context = null;
    private static AssetsDatabaseManager mInstance;//单例实体对象

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance, so later calls with another context are ignored
     * and the first context is kept.
     */
    public static void initManager(Context context) {
        if (mInstance == null)
            mInstance = new AssetsDatabaseManager(context);
    }

    /**获取Assets数据库管理器实例
     * @return AssetsDatabaseManager*/
    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**用于拷贝指定数据库到指定目标
     * 如：copyDatabase("local.db")以后可以用getDatabase("local.db")
     * @param assetsSrc assets中的数据库文件名*/
    public void copyDatabase(final String assetsSrc) {
        // The copy runs on a new thread and returns at once without reporting success. A
        // getDatabase call made right after may start its own copy, but copyAssetsToFilesystem is
        // synchronized, so that call waits and then finds the file already present.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new File(getDatabaseFilepath()).mkdirs();
                copyAssetsToFilesystem(assetsSrc, getDatabaseFile(assetsSrc));//用已知的方法在开启线程中执行拷贝操作
            };
        }.start();
    }
 
    /**获取数据库对象
     * @param databasename assets或databases中的数据库文件名
     * @return SQLiteDatabase 成功，返回一个有效数据库对象*/
    public SQLiteDatabase getDatabase(String databasename) {
        // A name opened before and not yet closed returns the same handle without touching the
        // file.
        if (databases.get(databasename) != null) {//从映射中获取数据库对象
            Dlog.i(tag, String.format("Return a database copy of %s", databasename));
            return databases.get(databasename);
        }
 
        if (context == null)
            return null;
        Dlog.i(tag, String.format("Create database %s", databasename));
        String stringPath = getDatabaseFilepath();
        String stringFile = getDatabaseFile(databasename);
        File file = new File(stringFile);
        SQLiteDatabase database = null;//存放数据库对象
 
        // Only a missing file triggers a copy from the asset of the same name. An existing file is
        // opened as it is.
        if (!file.exists())           {//如果不存在目标数据库，则考虑由assets中拷贝
            File f = new File(stringPath);//目标路径
            if (!f.exists()) {//不存在路径时自动创建
                if (f.mkdirs() == false) {//创建不成功时给出错误log并返回null目标路径
                    Dlog.i(tag, "Create \"" + stringPath + "\" fail!");
                    return null;
                }
            }
            if (!copyAssetsToFilesystem(databasename, stringFile)) {//拷贝不成功时返回null
                Dlog.i(tag, String.format("Copy %s to %s fail!", databasename, stringFile));
                return null;
            }
        }
 
        // NO_LOCALIZED_COLLATORS opens the file read-write without setting up the locale collator
        // table.
        database = SQLiteDatabase.openDatabase(stringFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database != null)
            databases.put(databasename, database);
        return database;
    }
 
    /**获得数据库路径
     */
    private String getDatabaseFilepath() {
        return String.format(databasepath, context.getApplicationInfo().packageName);
    }

    /**获得数据库文件
     * @return 数据库文件的完整路径*/
    private String getDatabaseFile(String databasefilename) {
        return getDatabaseFilepath() + "/" + databasefilename; 
    } 

    /**
     * 拷贝数据库到：data/data/%s/databases
     * @param assetsName assets中的文件名
     * @param stringFile 目标文件路径
     * @return true 表示成功
     */
    private synchronized boolean copyAssetsToFilesystem(String assetsName, String stringFile) {
        Dlog.i(tag, "Copy " + assetsName + " to " + stringFile);

        InputStream istream = null;
        OutputStream ostream = null;
        // Bytes go to a .tmp sibling that is renamed only after the whole copy succeeds. A failed
        // or partial copy therefore never leaves a file under the real name, which the exists
        // check would treat as complete.
        File tmpFile = new File(stringFile + ".tmp");
        try {
            File file = new File(stringFile);

            // Also covers a thread that waited on this synchronized method while another finished
            // the same copy.
            if(file.exists()){
                Dlog.i("TAG", "文件已存在, 不需要拷贝");
                return true;
            }

            istream = context.getAssets().open(assetsName);
            ostream = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }
            // The stream is closed before the rename so the bytes are flushed, and it is set to
            // null so the finally block does not close it again.
            ostream.close();
            ostream = null;
            if (!tmpFile.renameTo(file)) {
                tmpFile.delete();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmpFile.delete();
            return false;
        } finally {
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }
 
    /**关闭数据库
     * @return True为关闭成功，false为数据库未打开*/
    public boolean closeDatabase(String databasename) {
        // Returns false for a name never opened or already closed.
        if (databases.get(databasename) != null) {
            databases.get(databasename).close();//执行关闭
            databases.remove(databasename);//删除此映射
            return true;
        }
        return false;
    }
 
    /**关闭所有数据库*/
    public static void closeAllDatabase() {
        Dlog.i(tag, "closeAllDatabase");
 
        if (mInstance != null) {
            for (SQLiteDatabase database : mInstance.databases.values()) {
                if (database != null) {//获取到实例不为null
                    database.close();//则关闭
                }
            }
            mInstance.databases.clear();//清空所有映射
        }
    }
}
