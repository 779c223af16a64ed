/*
 * Reflection helpers that call public methods and constructors and read public static fields or
 * enum constants, finding classes by name or from an instance. The plain variants build the
 * parameter-type array from the arguments' runtime classes, turning boxed primitives into
 * primitive classes through isPrimitiveWrapper and getPrimitiveClass. The WithTypes variants take
 * the parameter types from the caller instead. Every lookup goes through getMethod, getConstructor
 * or getField, so only public members, inherited ones included, are found, and all reflective
 * exceptions reach the caller.
 */
package org.ellalor.account.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectUtils {

    public static Object invokeMethod(Object instance, String methodName, Object... args)
            throws Exception {
        Object o = null;
        Class<?> clazz = instance.getClass();
        // Types are matched exactly. Passing an Integer looks for an int parameter, so a method
        // declared with Integer or Object is not found. A null array means a no-argument call.
        if (args != null) {
            Class<?>[] type = new Class<?>[args.length];
            int index = 0;
            for (Object arg : args) {
                if (isPrimitiveWrapper(arg)) {
                    type[index++] = getPrimitiveClass(arg);
                } else {
                    type[index++] = arg.getClass();
                }
            }
            o = clazz.getMethod(methodName, type).invoke(instance, args);
        } else {
            o = clazz.getMethod(methodName).invoke(instance);
        }
        return o;
    }

    public static Object invokeMethodWithTypes(Object instance, String methodName, Class[] types,
            Object... args) throws Exception {
        Object o = null;
        Class<?> clazz = instance.getClass();
        // Only a null args array selects the no-argument method, and types is ignored in that
        // case.
        if (args == null) {
            o = clazz.getMethod(methodName).invoke(instance);
        } else {
            o = clazz.getMethod(methodName, types).invoke(instance, args);
        }
        return o;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args)
            throws Exception {
        Class<?> clazz = Class.forName(className);
        Object o;
        // Same type inference as invokeMethod, but the method is looked up on the named class and
        // invoked with a null receiver, so it must be static.
        if (args != null) {
            Class<?>[] type = new Class<?>[args.length];

            int index = 0;
            for (Object arg : args) {
                if (isPrimitiveWrapper(arg)) {
                    type[index++] = getPrimitiveClass(arg);
                } else {
                    type[index++] = arg.getClass();
                }
            }
            o = clazz.getMethod(methodName, type).invoke(null, args);
        } else {
            o = clazz.getMethod(methodName).invoke(null);
        }
        return o;
    }

    public static Object invokeStaticMethodWithTypes(String className, String methodName, Class[] types,
            Object... args) throws Exception {
        Object o;
        Class<?> clazz = Class.forName(className);
        if (args == null) {
            o = clazz.getMethod(methodName).invoke(null);
        } else {
            o = clazz.getMethod(methodName, types).invoke(null, args);
        }
        return o;
    }

    /**
     * args must not be null; call with no arguments to use the public no-argument constructor.
     */
    public static Object newInstance(String className, Object... args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class<?>[] type = new Class<?>[args.length];
        int index = 0;
        for (Object arg : args) {
            if (isPrimitiveWrapper(arg)) {
                type[index++] = getPrimitiveClass(arg);
            } else {
                type[index++] = arg.getClass();
            }
        }
        Constructor<?> c = clazz.getConstructor(type);
        return c.newInstance(args);
    }

    public static Object newInstanceWithTypes(String className, Class[] types, Object... args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Constructor c = clazz.getConstructor(types);
        return c.newInstance(args);
    }

    public static Object getStaticField(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className);
        Field field = clazz.getField(fieldName);
        // The field is static, so the object passed to get plays no part in the result.
        return field.get(clazz);
    }

    public static Object getEnumConstant(String className, String constantName) throws Exception {
        Class<?> clazz = Class.forName(className);
        // className must name an enum class. For any other class getEnumConstants gives null and
        // the loop throws a NullPointerException.
        Object[] os = clazz.getEnumConstants();
        for (Object o : os) {
            // Each constant's name is read through its public name method, and null is returned
            // when no constant matches.
            String name = (String) invokeMethod(o, "name");
            if (name.equals(constantName)) {
                return o;
            }
        }
        return null;
    }

    public static boolean isPrimitiveWrapper(Object arg) {
        try {
            // Boxed primitive classes expose a public static TYPE field holding the primitive
            // class, e.g. Integer.TYPE is int.class. A class without it, or a null arg, lands in
            // the catch and yields false.
            Field TYPE = arg.getClass().getField("TYPE");
            Class<?> wrappedClazz = (Class<?>) TYPE.get(null);
            return wrappedClazz.isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    public static Class<?> getPrimitiveClass(Object wrappedPrimitive) {
        Object arg = wrappedPrimitive;
        if (arg instanceof Integer) {
            return int.class;
        } else if (arg instanceof Float) {
            return float.class;
        } else if (arg instanceof Double) {
            return double.class;
        } else if (arg instanceof Long) {
            return long.class;
        } else if (arg instanceof Short) {
            return short.class;
        } else if (arg instanceof Boolean) {
            return boolean.class;
        } else if (arg instanceof Byte) {
            return byte.class;
        } else if (arg instanceof Character) {
            return char.class;
        } else {
            // Objects that are not one of the eight wrappers map to their own runtime class.
            return arg.getClass();
        }
    }
}
