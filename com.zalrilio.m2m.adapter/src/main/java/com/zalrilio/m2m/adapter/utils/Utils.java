/*
 * Gives static helpers for code generation from EMF Ecore models: the user name, the current date
 * or time as text, a depth-first collection of contained types, the Java type name and default
 * value of an attribute, and a package name turned into a path. getDefaultValue builds on
 * getJavaType, calling it once for the String check and again for the switch. No state is kept
 * between calls.
 */
package com.zalrilio.m2m.adapter.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class Utils {
	/**
	 * Returns null when the JVM has no user.name property.
	 */
	public static String getUser() {
        return System.getProperty("user.name");
    }

    /**
     * Formats the current local date-time with the caller's pattern, so "yyyy-MM-dd" yields only
     * the date. An invalid pattern makes ofPattern throw IllegalArgumentException.
     */
    public static String Date(String format) {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(format);
        LocalDateTime now = LocalDateTime.now();
        return dtf.format(now);
    }

    /**
     * The pattern alone decides which fields appear, so "HH:mm:ss" yields only the clock time.
     */
    public static String Time(String format) {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(format);
        LocalDateTime now = LocalDateTime.now();
        return dtf.format(now);
    }
	
	/**
	 * Walks containment references depth first, adding each referenced type before its own
	 * children. One list is filled and returned, and a null list starts a new one. A type already
	 * in the list is not walked again, so a model class that contains itself ends the walk.
	 */
	public static List<EClass> getAllChildren(EClass module, List<EClass> children) {
		if (children == null) {
			children = new ArrayList<EClass>();
		}
		for (EReference ref : module.getEAllContainments()) {
			System.out.print(ref.getName());
			if (!children.contains(ref.getEReferenceType())) {
				children.add(ref.getEReferenceType());
				getAllChildren(ref.getEReferenceType(), children);
			}
		}
		return children;
	}
	
	public static String getJavaType(EAttribute attr) {
		
		// The table is rebuilt on each call. It is read only when the type has neither an instance
		// type name nor an instance class name, and a name missing from the table gives null.
		Map<String, String> EcoreTypeMap = new HashMap<String, String>() {{
			put("a", "b");
			put("EBoolean","boolean");
			put("EByte","byte");
			put("EChar","char");
			put("EDouble","double");
			put("EFloat","float");
			put("EInt","int");
			put("ELong","long");
			put("EShort","short");
			put("EString","java.lang.String");
			put("EJavaObject","java.lang.Object");
			put("EJavaClass","java.lang.Class");
			put("EBooleanObject","java.lang.Boolean");
			put("EByteObject","java.lang.Byte");
			put("ECharacterObject","java.lang.Character");
			put("EDoubleObject","java.lang.Double");
			put("EFloatObject","java.lang.Float");
			put("EIntegerObject","java.lang.Integer");
			put("ELongObject","java.lang.Long");
			put("EShortObject","java.lang.Short");
			put("EByteArray","byte[]");
			put("EDate","java.util.Date");
			put("EBigInteger","java.math.BigInteger");
			put("EBigDecimal","java.math.BigDecimal");
			put("EResource","org.eclipse.emf.ecore.resource.Resource");
			put("EResourceSet","org.eclipse.emf.ecore.resource.ResourceSet");
			put("EFeatureMapEntry","org.eclipse.emf.ecore.util.FeatureMap.Entry");
			put("EFeatureMap","org.eclipse.emf.ecore.util.FeatureMap");
			put("EEnumerator","org.eclipse.emf.common.util.Enumerator");
			put("EEList","org.eclipse.emf.common.util.EList");
			put("ETreeIterator","org.eclipse.emf.common.util.TreeIterator");
		}};
		String typeName = attr.getEType().getInstanceTypeName();
		if(typeName == null) {
				typeName = attr.getEType().getInstanceClassName();
				if(typeName == null) {
						// fall back to the Ecore data type name
						typeName = EcoreTypeMap.get(attr.getEType().getName());
				}
		}
		
		return typeName;
	}
	
	public static Object getDefaultValue(EAttribute attr) {
		Object defaultValue = attr.getDefaultValueLiteral();
		// A String default is wrapped in double quotes, so the literal abc becomes "abc" with its
		// quotes, ready to paste into source. A null literal becomes the quoted text null.
		if("java.lang.String".equals(getJavaType(attr))) {
			defaultValue = "\"" + defaultValue + "\"";
			return defaultValue;
		}
		// Other types ignore the literal and get a zero-like value, and unmatched types give null,
		// as does a null type name, such as that of a model enum.
		switch (String.valueOf(getJavaType(attr))) {
			// Here and in the short case the int literal 0 is boxed as Integer. The char, double,
			// float and long cases cast first, so their boxed value has that type.
			case "byte", "java.lang.Byte":
				defaultValue = 0;
				break;
			case "char", "java.lang.Character":
				defaultValue = (char) 0;
				break;
			case "double", "java.lang.Double":
				defaultValue = (double) 0;
				break;
			case "float", "java.lang.Float":
				defaultValue = (float) 0;
				break;
			case "int", "java.lang.Integer":
				defaultValue = 0;
				break;
			case "long", "java.lang.Long":
				defaultValue = (long) 0;
				break;
			case "short", "java.lang.Short":
				defaultValue = 0;
				break;
			case "java.lang.String":
				defaultValue = "";
				break;
			case "boolean", "java.lang.Boolean":
				defaultValue = false;
				break;
			default:
				defaultValue = null;
				break;
		}
		
		return defaultValue;
	}
	
	/**
	 * Replaces dots with slashes and appends one slash, so "com.a.b" gives "com/a/b/".
	 */
	public static String getFilePath(String projectPackage) {
        return projectPackage.replace('.', '/') + "/";
    }
}
