package com.zenromex.microphoneblockfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

import unnamed.AppUtils;

/**
 * Picks the app's language. The first entry follows the system ("none"), the others are stored as
 * their language code under "appLanguageCode", which AppUtils.applyLocale reads. A pick returns
 * "saved" = true, so SettingsFragment restarts MainActivity in the new language; Back returns
 * nothing and changes nothing.
 */
public class LanguageActivity extends Activity {
    static final String[] LANGUAGE_CODES = {"none", "en", "ar", "cs", "da", "de", "el", "es", "fi", "fr", "hi", "hu",
            "id", "it", "ja", "ko", "nb", "nl", "pl", "pt", "ro", "ru", "sk", "sv", "tr", "uk", "vi", "zh"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SharedPreferences prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        String[] names = new String[LANGUAGE_CODES.length];
        names[0] = getString(R.string.automatic);
        for (int i = 1; i < LANGUAGE_CODES.length; i++) {
            Locale locale = new Locale(LANGUAGE_CODES[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        ListView list = findViewById(R.id.languageList);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(java.util.Arrays.asList(LANGUAGE_CODES).indexOf(prefs.getString("appLanguageCode", "none")), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            prefs.edit().putString("appLanguageCode", LANGUAGE_CODES[position]).commit();
            setResult(RESULT_OK, new Intent().putExtra("saved", true));
            finish();
        });
    }
}
