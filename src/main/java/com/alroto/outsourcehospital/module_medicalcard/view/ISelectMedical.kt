/*
 * Callback through which the card spinner reports the card a user picked.
 */
package com.alroto.outsourcehospital.module_medicalcard.view

import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCardBean

interface ISelectMedical{
    fun selectListener(bean: MedicalCardBean)
}
