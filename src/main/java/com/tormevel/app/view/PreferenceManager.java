/*
 * Typed read and write helpers over one private SharedPreferences file, with TemplateModel values
 * stored as Gson JSON strings; every write commits synchronously before returning.
 */
package com.tormevel.app.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevel.app.model.TemplateModel;

import java.lang.reflect.Type;

public class PreferenceManager {

    /**
     * Static, so each new instance reassigns it and every instance reads through the file opened
     * last.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * One editor per instance, reused by every put except putInt, which opens its own.
     */
    SharedPreferences.Editor editor;

    public PreferenceManager(Context context){
        sharedPreferences = context.getSharedPreferences("shared_file" , Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putString(String key, String value){
        editor.putString(key,value);
        editor.commit();
    }

    public String getString(String key){
        return sharedPreferences.getString(key, "");
    }

    public TemplateModel getTemplate(String key){
        String templateJson = sharedPreferences.getString(key,"");
        Type type = new TypeToken<TemplateModel>(){}.getType();
        // A missing key reads as an empty string, for which Gson returns null.
        return new Gson().fromJson(templateJson, type);
    }

    public void putTemplate(String key, TemplateModel templateModel){

        String templateJson = new Gson().toJson(templateModel);
        editor.putString(key,templateJson);
        editor.commit();
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key){
        // A stored 0 and a missing key both read as 0; getIntWithDefault tells them apart.
        return sharedPreferences.getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defVal){
        return sharedPreferences.getInt(key, defVal);
    }

    /**
     * A null Boolean throws on unboxing.
     */
    public void putBoolean(String key,Boolean value){
        editor.putBoolean(key,value);
        editor.commit();
    }

    public boolean getBoolean(String key){
        return sharedPreferences.getBoolean(key,false);
    }
}
