package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.stream.IntStream;

/**
 * Stand-in for Wikipedia's API (GET https://{lang}.wikipedia.org/w/api.php), which can't be reached
 * here. It answers the three action=query requests of the random articles generator, in the real
 * API's JSON shape, from the English article set in /wikipedia_articles.json: articles (id, title,
 * extract, optional image [file, width, height], the ids they link and the templates they
 * transclude) and navbox templates (namespace 10, with the ids they link). As in MediaWiki, an
 * article links everything its templates link. Only English is there: another language is a 404.
 */
final class WikipediaApi implements HttpHandler {

    private final Map<Integer, Page> articles = new TreeMap<>();
    private final Map<Integer, Page> templates = new TreeMap<>();
    private final Random random = new Random();

    WikipediaApi() throws IOException {
        try (Reader in = new InputStreamReader(WikipediaApi.class.getResourceAsStream("/wikipedia_articles.json"), StandardCharsets.UTF_8)) {
            Data data = new Gson().fromJson(in, Data.class);
            data.articles.forEach(a -> articles.put(a.id, a));
            data.templates.forEach(t -> templates.put(t.id, t));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || !host.startsWith("en.")) {
            StandIns.send(exchange, 404, "No wiki for " + host);
            return;
        }
        Map<String, String> q = StandIns.fields(exchange.getRequestURI().getRawQuery());
        JsonObject query = new JsonObject();
        if ("random".equals(q.get("generator"))) {
            query.add("pages", randomPages(q));
        } else if ("backlinks".equals(q.get("list"))) {
            query.add("backlinks", backlinks(Integer.parseInt(q.get("blpageid"))));
        } else if ("transcludedin".equals(q.get("prop"))) {
            query.add("pages", transcludedIn(q.get("pageids")));
        } else {
            StandIns.send(exchange, 200, "{\"error\":{\"code\":\"unsupported\",\"info\":\"Not a query of this stand-in\"}}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("batchcomplete", "");
        answer.add("query", query);
        StandIns.send(exchange, 200, answer.toString());
    }

    /** grnlimit distinct random articles, keyed by page id, with the props asked for. */
    private JsonObject randomPages(Map<String, String> q) {
        List<Page> chosen = new ArrayList<>(articles.values());
        Collections.shuffle(chosen, random);
        chosen = chosen.subList(0, Math.min(Integer.parseInt(q.getOrDefault("grnlimit", "1")), chosen.size()));
        chosen.sort(Comparator.comparingInt(p -> p.id));
        List<String> props = Arrays.asList(q.getOrDefault("prop", "").split("\\|"));
        JsonObject pages = new JsonObject();
        for (Page p : chosen) {
            JsonObject page = ref(p, 0);
            if (props.contains("extracts")) {
                page.addProperty("extract", sentences(p.extract, q.get("exsentences")));
            }
            if (props.contains("info") && "url".equals(q.get("inprop"))) {
                page.addProperty("fullurl", "https://en.wikipedia.org/wiki/" + p.title.replace(' ', '_'));
            }
            if (props.contains("pageimages") && p.image != null) {
                page.add("thumbnail", thumbnail(p.image, Integer.parseInt(q.getOrDefault("pithumbsize", "50"))));
                page.addProperty("pageimage", p.image.get(0).getAsString());
            }
            JsonArray linkshere = new JsonArray();
            // Only templates are listed as linking here, whereas the real linkshere property lists
            // every page that links the article, other articles included.
            templates.values().stream().filter(t -> has(t.links, p.id)).forEach(t -> linkshere.add(ref(t, 10)));
            if (props.contains("linkshere") && linkshere.size() > 0) {
                page.add("linkshere", linkshere);
            }
            pages.add(String.valueOf(p.id), page);
        }
        return pages;
    }

    /** The articles linking the page, directly or through a template they transclude. */
    private JsonArray backlinks(int id) {
        JsonArray backlinks = new JsonArray();
        // Every matching article comes back in one answer: bllimit is ignored and no continuation
        // is given, unlike the real API, which returns 10 by default and pages the rest.
        for (Page a : articles.values()) {
            if (a.id != id && (has(a.links, id) || a.templates != null
                    && IntStream.of(a.templates).anyMatch(t -> has(templates.get(t).links, id)))) {
                backlinks.add(ref(a, 0));
            }
        }
        return backlinks;
    }

    /** Each page of the "|"-separated ids, with the articles transcluding it (left out when none). */
    private JsonObject transcludedIn(String pageIds) {
        JsonObject pages = new JsonObject();
        for (String s : pageIds.split("\\|")) {
            int id = Integer.parseInt(s);
            Page p = templates.containsKey(id) ? templates.get(id) : articles.get(id);
            JsonObject page;
            if (p == null) {
                page = new JsonObject();
                page.addProperty("pageid", id);
                page.addProperty("missing", "");
            } else {
                page = ref(p, templates.containsKey(id) ? 10 : 0);
                JsonArray in = new JsonArray();
                // tilimit is ignored likewise, so all transcluding articles come back at once,
                // where the real API gives 10 by default and a continuation.
                articles.values().stream().filter(a -> has(a.templates, id)).forEach(a -> in.add(ref(a, 0)));
                if (in.size() > 0) {
                    page.add("transcludedin", in);
                }
            }
            pages.add(s, page);
        }
        return pages;
    }

    private static JsonObject ref(Page p, int ns) {
        JsonObject ref = new JsonObject();
        ref.addProperty("pageid", p.id);
        ref.addProperty("ns", ns);
        ref.addProperty("title", p.title);
        return ref;
    }

    private static boolean has(int[] ids, int id) {
        return ids != null && IntStream.of(ids).anyMatch(i -> i == id);
    }

    /** The first n sentences of the text (all of it when n is not given). */
    private static String sentences(String text, String n) {
        String[] all = text.split("(?<=[.!?])\\s+");
        return n == null ? text : String.join(" ", Arrays.copyOf(all, Math.min(Integer.parseInt(n), all.length)));
    }

    /** The image on Wikimedia Commons, scaled to fit a size x size box (the original if smaller). */
    private static JsonObject thumbnail(JsonArray image, int size) {
        String file = image.get(0).getAsString();
        int width = image.get(1).getAsInt();
        int height = image.get(2).getAsInt();
        String hash;
        try {
            hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String path = hash.charAt(0) + "/" + hash.substring(0, 2) + "/" + file;
        String source = "https://upload.wikimedia.org/wikipedia/commons/" + path;
        if (Math.max(width, height) > size) {
            double scale = (double) size / Math.max(width, height);
            width = (int) Math.round(width * scale);
            height = (int) Math.round(height * scale);
            source = "https://upload.wikimedia.org/wikipedia/commons/thumb/" + path + "/" + width + "px-" + file;
        }
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("source", source);
        thumbnail.addProperty("width", width);
        thumbnail.addProperty("height", height);
        return thumbnail;
    }

    private static final class Data {
        List<Page> articles, templates;
    }

    private static final class Page {
        int id;
        String title, extract;
        JsonArray image;
        int[] links, templates;
    }
}
