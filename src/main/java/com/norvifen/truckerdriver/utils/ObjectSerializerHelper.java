/*
 * Converts Serializable objects to Base64 text with Java serialization and back again, so an
 * object can be carried as a string. The two methods are inverses, and both use Base64.DEFAULT.
 * Both report failure by returning null rather than throwing.
 */
package com.norvifen.truckerdriver.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializerHelper {

    /*
     * 将可序列化对象序列化后编码为Base64字符串，失败时返回null
     */
    public static String objectToString(Serializable obj) {
        String objStr = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            // Closing flushes the stream's buffered data into bo; reading the bytes before this
            // could lose the end of the object.
            oo.close();
            // DEFAULT adds padding and line breaks, and the matching DEFAULT decode in
            // stringToObject accepts both.
            String str = new String(Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT));
            objStr = str;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objStr;
    }

    /*
     * 将Base64字符串解码并反序列化为对象，失败时返回null
     */
    public static Serializable stringToObject(String objStr) {
        if (objStr == null) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught below,
            // so bad input yields null.
            byte[] by = Base64.decode(objStr, Base64.DEFAULT);
            ByteArrayInputStream bi = new ByteArrayInputStream(by);
            ObjectInputStream oi = new ObjectInputStream(bi);
            // Throws ClassNotFoundException, which is caught below, if the stored object's class
            // is not available in this process.
            return (Serializable) oi.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
