/*
 * Contract for reporting how many working experience records exist and for deleting a given
 * record.
 */
package org.brivarix.ttoa.interfaces;

import org.brivarix.ttoa.view.WorkingExperience;

public interface WorkingExperienceInterface {
        int getWorkingExperienceRecordNum();
        void deleteWorkingExperienceRecord(WorkingExperience workingExperience);
}
