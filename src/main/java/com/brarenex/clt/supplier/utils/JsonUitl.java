package com.brarenex.clt.supplier.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * JSON转对象 (fastjson)
 * <p>
 * Fields are filled by name, public or not. Most result classes are inner classes of the
 * presenter that reads them (class XData inside XPresenter, not static); fastjson cannot create
 * those by itself, so each one met in the target class or in its fields is given a deserializer
 * that creates it without an enclosing instance. Such classes must not use their enclosing
 * presenter.
 */
public class JsonUitl {

    private static final ParserConfig CONFIG = new ParserConfig();
    private static final Set<Type> PREPARED = new HashSet<>();

    /**
     * Null for null or empty text. Text that is not JSON of that shape throws
     * com.alibaba.fastjson.JSONException.
     */
    public static <T> T stringToObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        prepare(cls);
        return JSON.parseObject(json, cls, CONFIG, Feature.SupportNonPublicField);
    }

    /**
     * Registers the inner-class deserializer for type and for every type reachable through its
     * fields, element types and type arguments.
     */
    private static synchronized void prepare(Type type) {
        if (type instanceof ParameterizedType) {
            prepare(((ParameterizedType) type).getRawType());
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                prepare(argument);
            }
            return;
        }
        if (type instanceof GenericArrayType) {
            prepare(((GenericArrayType) type).getGenericComponentType());
            return;
        }
        if (!(type instanceof Class) || !PREPARED.add(type)) {
            return;
        }
        Class<?> cls = (Class<?>) type;
        if (cls.isArray()) {
            prepare(cls.getComponentType());
            return;
        }
        if (cls.isPrimitive() || cls.isEnum() || cls.isInterface() || cls.getName().startsWith("java.")
                || cls.getName().startsWith("android.")) {
            return;
        }
        if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
            CONFIG.putDeserializer(cls, new InnerClassDeserializer(CONFIG, cls));
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // this$0, the enclosing presenter of an inner class, is no JSON field
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    prepare(field.getGenericType());
                }
            }
        }
    }

    /**
     * fastjson's bean deserializer, creating the inner class with a null enclosing instance.
     */
    private static class InnerClassDeserializer extends JavaBeanDeserializer {

        private final Constructor<?> constructor;

        InnerClassDeserializer(ParserConfig config, Class<?> cls) {
            super(config, cls);
            try {
                constructor = cls.getDeclaredConstructor(cls.getEnclosingClass());
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(cls.getName() + " has no constructor without arguments", e);
            }
        }

        @Override
        public Object createInstance(DefaultJSONParser parser, Type type) {
            try {
                return constructor.newInstance((Object) null);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + constructor.getDeclaringClass().getName(), e);
            }
        }
    }
}
