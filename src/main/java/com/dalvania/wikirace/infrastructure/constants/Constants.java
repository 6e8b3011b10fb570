/*
 * Holds app-wide string and number constants: a support address, a policy link, a purchase id,
 * reveal durations, the two-letter language codes, the name of a JavaScript bridge, and three
 * JavaScript snippets that hide, expand or collapse parts of a loaded mobile article page. The
 * snippets are built only from string literals, so each is a compile-time constant. The page class
 * names and ids they quote are matched exactly, so a change in the page markup makes them find
 * nothing.
 */
package com.dalvania.wikirace.infrastructure.constants;

/**
 * Final and holding only static fields, so callers read the values directly and never create an
 * instance.
 */
public final class Constants {

    public static final String PRIVACY_POLICY_URL = "https://app.example/privacy-policy";
    /**
     * The text ends in id=, so a package id appended directly after it gives a complete details
     * URI.
     */
    public static final String MARKET_PREFIX = "market://details?id=";
    public static final String WIKI_RACE_EMAIL = "support@app.example";
    public static final String PURCHASE_ID_WIKI_PRO = "wikirace.wikipro";

    // Reveal animation duration
    public static final int REVEAL_DURATION_SHORT = 50;
    public static final int REVEAL_DURATION_LONG = 150;

    /**
     * Name under which a Java object is exposed to page scripts; DISABLE_GENERAL_ELEMENTS calls
     * JSInterface.searchBoxDisabled, so the two spellings must stay the same.
     */
    public static final String JS_INTERFACE = "JSInterface";

    // Languages for Wikipedia articles
    public static final String LANGUAGE_HEBREW = "he";
    /**
     * LanguagesFabMenu maps its positions 0 to 7 to these codes in the order Hebrew, English,
     * German, Spanish, Italian, French, Polish, Portuguese, and switches on these exact values to
     * pick a flag.
     */
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_GERMAN = "de";
    public static final String LANGUAGE_SPANISH = "es";
    public static final String LANGUAGE_ITALIAN = "it";
    public static final String LANGUAGE_FRENCH = "fr";
    public static final String LANGUAGE_POLISH = "pl";
    public static final String LANGUAGE_PORTUGUESE = "pt";

    // JS script for disabling page elements
    private static final String DISABLE_GENERAL_ELEMENTS =
            "var headerElement=document.getElementsByTagName(\"header\")[0];" +
                    "if(headerElement.style.display=\"visible\"){\n" +
                    "var observer = new MutationObserver(function(){\n" +
                    "   if(headerElement.style.display ==\"none\" ){" +
                    "JSInterface.searchBoxDisabled(true);" +
                    "}\n" +
                    "});\n" +
                    "observer.observe(headerElement,  { attributes: true, childList: true });" +
                    "headerElement.style.display=\"none\";\n" +
                    "document.getElementById('page-actions').style.display='none';\n" +
                    "document.getElementsByClassName('last-modified-bar view-border-box footer-element')[0].style.display='none';\n" +
                    "document.getElementsByClassName('footer-places hlist hlist-separated')[0].style.display='none';\n" +
                    "}";
    /**
     * getElementsByClassName matches only elements carrying all the listed classes, so if the page
     * drops or renames any one of them the loop hides nothing.
     */
    private static final String DISABLE_EDITS_SCRIPT =
            "var editList = document.getElementsByClassName('mw-ui-icon mw-ui-icon-element mw-ui-icon-minerva-edit-enabled edit-page');\n" +
                    "for (i=0; i<editList.length; i++){\n" +
                    "editList[i].style.display='none';}\n";
    /**
     * Wraps the edit-hiding part and then the general part in one immediately invoked function
     * with a javascript: prefix, so it can be loaded as a URL; because the edit part runs first,
     * the edit icons are already hidden if a lookup in the general part throws.
     */
    public static final String DISABLE_ELEMENTS_SCRIPT = "javascript:(function(){" +
            DISABLE_EDITS_SCRIPT +
            DISABLE_GENERAL_ELEMENTS +
            "})()";

    /**
     * Expands every collapsible section: it adds open-block to headings and blocks and the
     * rotate-flip class to arrows only when they are missing, so running it twice adds no
     * duplicates, and it sets aria-pressed and aria-expanded to true on each block.
     */
    public static final String OPEN_SECTIONS_SCRIPT = "javascript:(function(){" +
            "var heading = document.getElementsByClassName(\"collapsible-heading\");\n" +
            "for (var i = 0; i < heading.length; i++) {" +
            "if(!heading[i].classList.contains(\"open-block\")) {" +
            "heading[i].className+=\" open-block\";}}" +
            "var arrow = document.getElementsByClassName(\"mw-ui-icon-arrow\");" +
            "for(var i=0; i<arrow.length; i++) {" +
            "if(!arrow[i].classList.contains(\"mf-mw-ui-icon-rotate-flip\")) {" +
            "arrow[i].className+=\" mf-mw-ui-icon-rotate-flip\"; } }" +
            "var section = document.getElementsByClassName(\"collapsible-block\");" +
            "for (var i = 0; i < section.length; i++) {" +
            "if(!section[i].classList.contains(\"open-block\")) {" +
            "section[i].className+=\" open-block\";}" +
            "section[i].setAttribute(\"aria-pressed\", \"true\");" +
            "section[i].setAttribute(\"aria-expanded\", \"true\");\n}" +
            "})()";

    /**
     * Undoes OPEN_SECTIONS_SCRIPT; JavaScript String.replace removes only the first match, so each
     * element is expected to hold the space-prefixed class at most once, which the open script's
     * contains checks ensure.
     */
    public static final String CLOSE_SECTIONS_SCRIPT = "javascript:(function(){" +
            "var heading = document.getElementsByClassName(\"collapsible-heading\");\n" +
            "for (var i = 0; i < heading.length; i++) {" +
            "heading[i].className=heading[i].className.replace(\" open-block\", \"\");}" +
            "var arrow = document.getElementsByClassName(\"mw-ui-icon-arrow\");" +
            "for(var i=0; i<arrow.length; i++) {" +
            "arrow[i].className=arrow[i].className.replace(\" mf-mw-ui-icon-rotate-flip\", \"\");}" +
            "var section = document.getElementsByClassName(\"collapsible-block\");" +
            "for (var i = 0; i < section.length; i++) {" +
            "section[i].className=section[i].className.replace(\" open-block\", \"\");" +
            "section[i].setAttribute(\"aria-pressed\", \"false\");" +
            "section[i].setAttribute(\"aria-expanded\", \"false\");}" +
            "})()";

    // Tab selection codes
    public static final String TAB_SELECT_CODE = "tabSelectCode";
    public static final String MULTIPLAYER_TAB_CODE = "multiplayerTabCode";


}
