/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.jalnorio.fzkc.mc;

public class MCLearningRecordService {
}
