/*
 * Holds six answer strings in package-private fields and defines no methods.
 */
package org.brivarix.ttoa.APImodel;

public class WorkingExperienceModel {
    String firstAnswer;
    String secondAnswer;
    String thirdAnswer;
    String fourthAnswer;
    String fifthAnswer;
    String sixthAnswer;
}
