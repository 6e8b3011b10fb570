/*
 * Converts values to and from the form the in-memory stores keep and reads their starting data; in
 * the places marked below it accepts or coerces what Firestore's mapper rejects.
 */
package com.google.firebase.internal;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ServerTimestamp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No Firebase SDK class of this name: shared internals of this project's in-memory Firebase stand-in.
 * The bean mapper used by both Firestore and the Realtime Database (working like Firebase's
 * CustomClassMapper), and the starting data read once from the classpath resource /firebase_start.json.
 */
public final class StandIn {

    private static JsonObject start;

    private StandIn() {
    }

    /**
     * Converts a value to stored form: Strings, Booleans, Longs (from any integer type), Doubles,
     * Dates, FieldValues, Maps and Lists of those; other objects become a map of their bean properties.
     */
    public static Object toPlain(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long
                || o instanceof Double || o instanceof FieldValue) {
            return o;
        }
        if (o instanceof Float) {
            return ((Float) o).doubleValue();
        }
        // Any other Number, such as a Short or BigDecimal, is cut to a long here, so a BigDecimal
        // of 2.7 is stored as 2; Firestore's mapper throws for number types other than int, long,
        // float and double.
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        // Firestore's mapper refuses Characters; here one becomes a one-letter String.
        if (o instanceof Character) {
            return o.toString();
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Date) {
            return new Date(((Date) o).getTime());
        }
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Non-String keys become their String.valueOf text, where Firestore's mapper
                // throws.
                map.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            }
            return map;
        }
        // Any Collection, a Set included, becomes a List here; Firestore's mapper serializes only
        // Lists.
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) o) {
                list.add(toPlain(e));
            }
            return list;
        }
        // An array reaches here too and becomes an empty map, as it has no getters or public
        // fields; Firestore's mapper throws for arrays.
        return beanToMap(o);
    }

    /** Converts a stored value to the given type: numbers to the boxed or primitive type asked for, maps to beans. */
    @SuppressWarnings("unchecked")
    public static <T> T toBean(Object o, Class<T> type) {
        return (T) convert(o, type);
    }

    /** The named section ("firestore" or "database") of /firebase_start.json, or an empty map. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> startData(String section) {
        if (start == null) {
            start = new JsonObject();
            try (InputStream in = StandIn.class.getResourceAsStream("/firebase_start.json")) {
                if (in != null) {
                    start = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Object data = fromJson(start.get(section));
        return data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                map.put(c.getKey(), fromJson(c.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray()) {
                list.add(fromJson(c));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            String s = p.getAsString();
            return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : (Object) Double.valueOf(s);
        }
        return p.isBoolean() ? p.getAsBoolean() : p.getAsString();
    }

    private static Object convert(Object o, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (o == null || raw == Object.class) {
            return o;
        }
        if (o instanceof Number) {
            Number n = (Number) o;
            // Narrowing wraps silently here, so 3000000000 read as an int gives -1294967296;
            // Firestore's mapper throws for values out of 32-bit range.
            if (raw == int.class || raw == Integer.class) {
                return n.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return n.longValue();
            } else if (raw == double.class || raw == Double.class) {
                return n.doubleValue();
            } else if (raw == float.class || raw == Float.class) {
                return n.floatValue();
            }
        }
        if (raw.isEnum() && o instanceof String) {
            return enumValue(raw, (String) o);
        }
        if (Map.class.isAssignableFrom(raw) && o instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                map.put(String.valueOf(e.getKey()), convert(e.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(raw) && o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) o) {
                list.add(convert(e, typeArgument(type, 0)));
            }
            return list;
        }
        if ((raw == boolean.class ? Boolean.class : raw).isInstance(o)) {
            return o;
        }
        if (o instanceof Map && !raw.isPrimitive() && !raw.getName().startsWith("java.")) {
            return mapToBean((Map<?, ?>) o, raw);
        }
        throw new RuntimeException("Failed to convert value of type " + o.getClass().getName() + " to " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    /** The property a getter or setter name stands for (prefix dropped, leading capitals lowered), or null. */
    private static String property(String methodName) {
        int prefix = methodName.startsWith("get") || methodName.startsWith("set") ? 3 : methodName.startsWith("is") ? 2 : 0;
        if (prefix == 0 || methodName.length() == prefix) {
            return null;
        }
        char[] c = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) {
            c[i] = Character.toLowerCase(c[i]);
        }
        return new String(c);
    }

    /** Names of the properties of a class whose field, getter or setter (in any superclass) carries the annotation. */
    private static Set<String> marked(Class<?> type, Class<? extends Annotation> annotation) {
        Set<String> names = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(annotation)) {
                    names.add(f.getName());
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(annotation) && property(m.getName()) != null) {
                    names.add(property(m.getName()));
                }
            }
        }
        return names;
    }

    /** A bean's properties from its public getters (getX/isX) and public fields, leaving out @Exclude'd ones. */
    private static Map<String, Object> beanToMap(Object bean) {
        Class<?> type = bean.getClass();
        Set<String> excluded = marked(type, Exclude.class);
        Set<String> timestamps = marked(type, ServerTimestamp.class);
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Method m : type.getMethods()) {
                String name = property(m.getName());
                if (name != null && !m.getName().startsWith("set") && m.getParameterCount() == 0
                        && m.getReturnType() != void.class && !Modifier.isStatic(m.getModifiers())
                        && m.getDeclaringClass() != Object.class && !m.isBridge()) {
                    values.put(name, m.invoke(bean));
                }
            }
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    values.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + type.getName(), e);
        }
        values.keySet().removeAll(excluded);
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // A null property marked @ServerTimestamp gets the marker whatever its type;
            // Firestore's mapper throws unless the type is Date or Timestamp.
            boolean stamp = e.getValue() == null && timestamps.contains(e.getKey());
            map.put(e.getKey(), stamp ? FieldValue.serverTimestamp() : toPlain(e.getValue()));
        }
        return map;
    }

    /** A new bean (no-arg constructor) filled through its public setters and fields; unknown or @Exclude'd properties are ignored. */
    private static Object mapToBean(Map<?, ?> map, Class<?> type) {
        Set<String> excluded = marked(type, Exclude.class);
        Map<String, Method> setters = new HashMap<>();
        for (Method m : type.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && property(m.getName()) != null) {
                setters.putIfAbsent(property(m.getName()), m);
            }
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String name = String.valueOf(e.getKey());
                Method setter = setters.get(name);
                Field field = null;
                if (setter == null) {
                    try {
                        field = type.getField(name);
                    } catch (NoSuchFieldException ignored) {
                        // an extra property: ignored, as @IgnoreExtraProperties (and the default) ask
                    }
                }
                if (excluded.contains(name) || (setter == null && field == null)) {
                    continue;
                }
                Type target = setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
                Object value = convert(e.getValue(), target);
                if (value == null && target instanceof Class && ((Class<?>) target).isPrimitive()) {
                    continue;
                }
                if (setter != null) {
                    setter.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }
}
