package GarteVex.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

/**
 * Native static methods, each taking a Class; both annotations hide their frames from stack
 * traces.
 */
public class Hidden0 {
   @LambdaForm$Hidden @Hidden
   public static native void special_clinit_0_00(Class type);

   @LambdaForm$Hidden @Hidden
   public static native void special_clinit_1_20(Class type);

   @LambdaForm$Hidden @Hidden
   public static native void special_clinit_2_20(Class type);

   @LambdaForm$Hidden @Hidden
   public static native void special_clinit_3_20(Class type);

   @LambdaForm$Hidden @Hidden
   public static native void special_clinit_4_20(Class type);
}
