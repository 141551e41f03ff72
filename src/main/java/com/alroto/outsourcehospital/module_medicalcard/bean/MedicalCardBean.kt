/*
 * Holds one medical card's patient details in a mutable, serializable data class; every field has
 * a default, so an instance can be created empty and filled in later.
 */
package com.alroto.outsourcehospital.module_medicalcard.bean

import java.io.Serializable

data class MedicalCardBean (
        var birthDate : String = "",
        var cardName : String = "",
        var cardNo : String = "",
        var patientId : String = "",
        var gender : Int = 1,
        var sex : String = "",
        var marriage : String = "",
        var mobilePhone : String = "",
        var idnum : String = "",
        var idType : String = "",
        var idCard: String ="",
        var visitorId : String =""

) : Serializable
