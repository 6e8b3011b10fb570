/*
 * A plain data object that Firestore maps to and from a user document through its no-argument
 * constructor and getter-setter pairs. Each property but pro takes the name of its getter, so
 * country_code is stored under that exact name. The constructors chain, each adding fields to the
 * one before it. The Context one fills in level, public visibility and country for a fresh
 * account.
 */
package com.dalvania.wikirace.infrastructure.objects;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.google.firebase.firestore.Exclude;

/**
 * A player, stored in Firestore as users/{email}. The pro flag comes from the billing check on this
 * device, so it is kept locally and never written to Firestore.
 */
public class User {

    private String email;
    private String name;
    private String token;
    private int level;
    private double skill;
    private int exp;
    private int singleRefreshCount;
    private int singleWins;
    private long timeTotal;
    private long stepsTotal;
    private boolean publicUser;
    /**
     * The Wikipedia language code the user plays in, e.g. "en".
     */
    private String language;
    private String country_code;

    /**
     * Excluded here as well as on its getter and setter, so reading a user document leaves it
     * false until setPro is called.
     */
    @Exclude
    private boolean pro;

    /**
     * Firestore needs this no-argument constructor to build a User from a document. Fields missing
     * from the document keep Java defaults: 0, false or null.
     */
    public User() {
    }

    public User(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public User(String email, String name, String token) {
        this(email, name);
        this.token = token;
    }

    /**
     * A new player, with no score yet, whose name is shown in public lists. The country code is
     * the one of the device's locale, e.g. "US".
     */
    public User(Context context, String email, String name, String token, int level) {
        this(email, name, token);
        this.level = level;
        this.publicUser = true;
        // Takes the first locale of the device configuration. Locale.getCountry returns an empty
        // string when that locale has no region, so country_code can be empty rather than null.
        this.country_code = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry();
    }

    //------------ Getters-Setters ------------//

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getSkill() {
        return skill;
    }

    public void setSkill(double skill) {
        this.skill = skill;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getSingleRefreshCount() {
        return singleRefreshCount;
    }

    public void setSingleRefreshCount(int singleRefreshCount) {
        this.singleRefreshCount = singleRefreshCount;
    }

    public int getSingleWins() {
        return singleWins;
    }

    public void setSingleWins(int singleWins) {
        this.singleWins = singleWins;
    }

    public long getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(long timeTotal) {
        this.timeTotal = timeTotal;
    }

    public long getStepsTotal() {
        return stepsTotal;
    }

    public void setStepsTotal(long stepsTotal) {
        this.stepsTotal = stepsTotal;
    }

    public boolean isPublicUser() {
        return publicUser;
    }

    public void setPublicUser(boolean publicUser) {
        this.publicUser = publicUser;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The getter and setter keep the underscore so that Firestore stores the property as
     * country_code, matching the field name Gson uses.
     */
    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Annotated on the setter as well as the getter, so Firestore skips the property both when
     * writing a document and when reading one back.
     */
    @Exclude
    public boolean isPro() {
        return pro;
    }

    @Exclude
    public void setPro(boolean pro) {
        this.pro = pro;
    }
}
