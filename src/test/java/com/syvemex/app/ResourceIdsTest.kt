package com.syvemex.app

import org.junit.Assert.assertEquals
import org.junit.Test

/** The ids aapt gives R are the numbers the code pinned in AppResources, entry by entry. */
class ResourceIdsTest {
    @Test fun everyAppResourcesNumberIsRs() {
        var checked = 0
        for (type in AppResources::class.java.declaredClasses) {
            val r = Class.forName("${R::class.java.name}\$${type.simpleName}")
            for (field in type.declaredFields) {
                assertEquals("${type.simpleName}.${field.name}", field.getInt(null), r.getField(field.name).getInt(null))
                checked++
            }
        }
        assertEquals(502, checked)
    }
}
