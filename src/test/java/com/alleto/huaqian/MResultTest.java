/*
 * Checks how MResult and BaseResult read the server's JSON answers. Each test builds an anonymous
 * MResult whose parse takes "name" from every item, so the list that getObjects returns can be
 * compared as plain strings. BaseResult is checked for status, message and error code, including
 * the case of a null answer.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer shapes every request rests on. */
@RunWith(RobolectricTestRunner.class)
public class MResultTest {

	/**
	 * Maps each item of the answer to its "name", so every answer shape can be checked by its list
	 * of names alone.
	 */
	private static List<String> names(String answer) throws Exception {
		return new MResult<String>(new JSONObject(answer)) {
			@Override
			public String parse(JSONObject json) {
				return json.optString("name");
			}
		}.getObjects();
	}

	@Test
	public void readsAListAPageAndASingleObject() throws Exception {
		assertEquals(list("a", "b"), names("{\"status\":\"1\",\"infor\":[{\"name\":\"a\"},{\"name\":\"b\"}]}"));
		assertEquals(list("c"), names("{\"status\":\"1\",\"infor\":{\"totalCount\":\"1\",\"listItems\":[{\"name\":\"c\"}]}}"));
		assertEquals(list("d"), names("{\"status\":\"1\",\"infor\":{\"name\":\"d\"}}"));
		// A page whose totalCount is "0" is expected to yield nothing, even though its listItems
		// still holds an entry.
		assertEquals(list(), names("{\"status\":\"1\",\"infor\":{\"totalCount\":\"0\",\"listItems\":[{\"name\":\"e\"}]}}"));
		// An "infor" array of groups with "sum" and "temp_result" is expected to start with the
		// 全部服务 header before the group's items.
		assertEquals(list("全部服务", "x"), names("{\"infor\":[{\"sum\":\"3\",\"temp_result\":[{\"name\":\"x\"}]}]}"));
	}

	@Test
	public void groupedAnswerPutsHostCityFirstWithAHeaderPerKey() throws Exception {
		List<String> names = new MResult<String>(new JSONObject("{\"infor\":[{\"B\":[{\"name\":\"b1\"}],\"host_city\":[{\"name\":\"h1\"}]}]}"), "citylist") {
			@Override
			public String parse(JSONObject json) {
				return json.optString("name");
			}
		}.getObjects();
		// With the "citylist" kind, host_city comes first even though it follows B in the answer,
		// and each key's name comes just before its items.
		assertEquals(list("host_city", "h1", "B", "b1"), names);
	}

	@Test
	public void statusAndErrorCodeAreReadFromStrings() throws Exception {
		BaseResult refused = new BaseResult(new JSONObject("{\"status\":\"0\",\"msg\":\"余额不足\",\"error_code\":\"106\"}"));
		// Status "0" and error_code "106" arrive as strings and must come back as the ints 0 and
		// 106.
		assertEquals(0, refused.getStatus());
		assertEquals(106, refused.getError_code());
		assertEquals("余额不足", refused.getMsg());
		assertEquals(1, new BaseResult(new JSONObject("{\"status\":\"1\"}")).getStatus());
		// A null answer leaves the status at 0 and the message null instead of failing.
		BaseResult none = new BaseResult(null);
		assertEquals(0, none.getStatus());
		assertNull(none.getMsg());
		// An answer with no "infor" gives an empty list.
		assertTrue(names("{\"status\":\"1\"}").isEmpty());
	}

	private static List<String> list(String... items) {
		List<String> l = new ArrayList<String>();
		for (String i : items) {
			l.add(i);
		}
		return l;
	}
}
