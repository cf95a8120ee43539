/*
 * Checks backend rules through the app's own API service: SMS and password login, the 10001 reply
 * to member calls made without a login, the 10028 refusal to apply before the resume is complete,
 * and collect state that belongs to one user only. Each test creates its own user with a fresh
 * phone number.
 */
package com.melrono.task

import com.melrono.task.app.handleRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BackendRulesTest : AppTest() {
    /**
     * Each order becomes job_id followed by type, so job 3 listed with type 1 reads as 31.
     */
    private suspend fun orders(t: String) = api.getOrderList(mapOf("type" to t)).data.map { it.job_id + it.type }
    private suspend fun collect() = api.getJobDetail(mapOf("job_id" to "4")).data.collect

    @Test
    fun wrongSmsCodeAndWrongPasswordAreRefused() = runBlocking {
        val p = newPhone()
        api.postSmsCode(body("phone" to p, "type" to "login"))
        val code = server.smsCode(p, "login")
        // Appending a digit always makes the code differ from the one the server issued.
        assertNotEquals(1, api.postSmsLogin(body("phone" to p, "code" to code + "0")).code)
        assertEquals(1, api.postSmsLogin(body("phone" to p, "code" to code)).code)
        api.postSmsCode(body("phone" to p, "type" to "forget"))
        assertEquals(1, api.postForgetPass(body("phone" to p, "code" to server.smsCode(p, "forget"), "password" to "pw1")).code)
        assertNotEquals(1, api.postdoLogin(body("phone" to p, "password" to "pw2")).code)
        assertEquals(1, api.postdoLogin(body("phone" to p, "password" to "pw1")).code)
    }

    @Test
    fun memberRequestWithoutLoginGets10001WithoutToast() = runBlocking {
        assertEquals(10001, api.getUserInfo().code)
        // handleRequest turns the refusal into an unsuccessful response and shows no toast.
        assertFalse(handleRequest { api.getSign() }!!.isSuccessShowAll())
        assertNull(toast())
        login()
        api.postlogOut()
        assertEquals(10001, api.getUserInfo().code)
    }

    @Test
    fun applyNeedsPerfectedResumeThenListsUnderState1() = runBlocking {
        login()
        assertEquals(10028, api.postApply(body("job_id" to "3")).code)
        assertEquals(listOf<String>(), orders("0"))
        perfectResume()
        assertEquals("qingning_ps", api.postApply(body("job_id" to "3")).data.wx)
        for (t in listOf("0", "1")) assertEquals(listOf("31"), orders(t))
        assertEquals(listOf<String>(), orders("2"))
    }

    @Test
    fun collectShowsInJobDetailForThatUserOnly() = runBlocking {
        login()
        assertNull(collect())
        api.postCollectAdd(body("job_id" to "4"))
        assertEquals("4", collect()!!.job_id)
        // login() with no argument uses a fresh phone, so this is a second user, who sees no
        // collect.
        login()
        assertNull(collect())
    }
}
