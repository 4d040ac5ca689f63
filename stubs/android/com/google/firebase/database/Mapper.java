// Stand-in for the Firebase Realtime Database client (not served by any registry): turns the values
// the app writes (POJOs, maps, lists, primitives) into tree nodes and back. A POJO is read and
// filled through its public getters, setters and fields, each named by its own @PropertyName or its
// bean name, skipping @Exclude.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    /** One bean property of a POJO class. */
    private static final class Property {
        Method getter, setter;
        Field field;
        String name;
        boolean excluded;

    }

    private static Map<String, Property> properties(Class<?> type) {
        Map<String, Property> props = new LinkedHashMap<>();
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            property(props, f.getName(), f).field = f;
        }
        for (Method m : type.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            int params = m.getParameterTypes().length;
            if (params == 0 && n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class) {
                property(props, bean(n.substring(3)), m).getter = m;
            } else if (params == 0 && n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
                property(props, bean(n.substring(2)), m).getter = m;
            } else if (params == 1 && n.startsWith("set") && n.length() > 3) {
                property(props, bean(n.substring(3)), m).setter = m;
            }
        }
        return props;
    }

    /** Each getter, setter and field goes by its own @PropertyName, or else by its bean name. */
    private static Property property(Map<String, Property> props, String bean, AccessibleObject member) {
        PropertyName named = member.getAnnotation(PropertyName.class);
        String name = named != null ? named.value() : bean;
        Property p = props.get(name);
        if (p == null) {
            p = new Property();
            p.name = name;
            props.put(name, p);
        }
        p.excluded |= member.isAnnotationPresent(Exclude.class);
        return p;
    }

    private static String bean(String rest) {
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** The tree node for a value the app writes; null for nothing. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Characters are written as strings and enums by toString() here, where the real client
        // rejects characters and writes an enum's name().
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> map = new TreeMap<>(Tree.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putNode(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putNode(map, String.valueOf(i), list.get(i));
        } else {
            try {
                for (Property p : properties(value.getClass()).values()) {
                    if (p.excluded || (p.getter == null && p.field == null)) continue;
                    putNode(map, p.name, p.getter != null ? p.getter.invoke(value) : p.field.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot write " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toTree(value);
        if (node != null) map.put(key, node);
    }

    /** A tree node read as type: plain values and maps for Object, or a POJO filled from a map. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        if (type == Object.class || Map.class.isAssignableFrom(type)) {
            if (!(node instanceof Map)) return (T) node;
            Map<String, Object> plain = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                plain.put(e.getKey(), convert(e.getValue(), Object.class));
            }
            return (T) plain;
        }
        if (type == String.class) return (T) cast(node, String.class, type);
        if (type == Boolean.class || type == boolean.class) return (T) cast(node, Boolean.class, type);
        if (type == Long.class || type == long.class) return (T) (Long) ((Number) cast(node, Number.class, type)).longValue();
        if (type == Integer.class || type == int.class) return (T) (Integer) ((Number) cast(node, Number.class, type)).intValue();
        if (type == Double.class || type == double.class) return (T) (Double) ((Number) cast(node, Number.class, type)).doubleValue();
        if (type == Float.class || type == float.class) return (T) (Float) ((Number) cast(node, Number.class, type)).floatValue();
        // Any type not handled above must be a map here and is built as a POJO. A List or enum
        // property therefore fails with IllegalArgumentException, though the real client reads
        // both.
        Map<String, Object> map = (Map<String, Object>) cast(node, Map.class, type);
        try {
            T pojo = type.getDeclaredConstructor().newInstance();
            for (Property p : properties(type).values()) {
                // A map key with no matching property is skipped silently here; the real client
                // logs a warning for it.
                if (p.excluded || !map.containsKey(p.name)) continue;
                if (p.setter != null) p.setter.invoke(pojo, convert(map.get(p.name), p.setter.getParameterTypes()[0]));
                else if (p.field != null) p.field.set(pojo, convert(map.get(p.name), p.field.getType()));
            }
            return pojo;
        } catch (ReflectiveOperationException e) {
            // Errors are IllegalArgumentException here, where the real client throws
            // DatabaseException.
            throw new IllegalArgumentException("Cannot read " + type.getName(), e);
        }
    }

    private static Object cast(Object node, Class<?> expected, Class<?> type) {
        if (!expected.isInstance(node)) {
            throw new IllegalArgumentException("Cannot convert " + node.getClass().getSimpleName() + " to " + type.getName());
        }
        return node;
    }
}
