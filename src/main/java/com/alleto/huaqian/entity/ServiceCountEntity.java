/*
 * Parses a server JSON object that maps service type names to head counts into one String field
 * per type, plus the total under "all". Every key goes through getCount, which turns an empty
 * value into "0", so callers see "0" rather than "" for a type with no entry. Keys are read in a
 * fixed order, one per field, and the getters return the strings as read, with no setters. Counts
 * stay decimal strings and are never turned into numbers here.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每种服务类型下的人数。除"all"外，键就是服务类型名（ServiceTypeConstant的键），
 * 值是人数的十进制串
 */
public class ServiceCountEntity extends EFrameBaseEntity {
	/**
	 * Not computed from the other fields. It is whatever the server sends under "all", and nothing
	 * here checks it against their sum.
	 */
	private String allCount;// 所有类型的人数
	/**
	 * Each field below holds the count for one Chinese type key. The constructor, not the field
	 * name, sets which key feeds which field.
	 */
	private String movieCount;
	private String musicCount;
	private String ballCount;
	private String parkCount;
	private String driveCount;
	private String egameCount;
	private String runCount;
	private String golfCount;
	private String tennisCount;
	private String skiCount;
	private String horseCount;
	private String fitnessCount;
	private String secretaryCount;
	private String shoppingCount;
	private String tourGuideCount;
	private String guideCount;
	private String lolCount;
	private String wowCount;
	private String dahuaxiyou2Count;
	private String walkCount;
	private String eatCount;
	private String cardCount;
	private String drinkCount;
	private String tripCount;
	private String hillCount;
	private String outingCount;
	private String swimCount;
	private String tableTennisCount;
	private String badmintonCount;
	private String bikeCount;
	private String bowlingCount;
	private String kartCount;
	private String modelCount;
	private String doctorCount;
	private String readingCount;
	private String hairdressingCount;
	private String anhei3Count;
	private String dota2Count;
	private String cfCount;
	private String jianlingCount;
	private String phychologyCount;
	private String loveCount;
	private String sportsCount;
	private String marriageCount;
	private String politicalCount;
	private String economyCount;
	private String chineseCount;
	private String englishCount;
	private String frenchCount;
	private String germanCount;
	private String italianCount;
	private String japaneseCount;
	private String koreanCount;
	private String russianCount;
	private String spanishCount;

	/**
	 * A null obj leaves every count null. A type the server leaves out has no one under it, so it
	 * reads as "0". A JSONException stops the remaining counts, but the ones set before it keep
	 * their values.
	 */
	public ServiceCountEntity(JSONObject obj) {
		// For a null obj nothing runs and every getter returns null, not "0". Only a parsed object
		// gets the "0" default.
		if (obj != null) {
			try {
				// The order of reads matters only on failure. A throw at "驾驶" keeps the all,
				// movie, music, ball and park counts and leaves the remaining fifty-one fields
				// null.
				allCount = getCount(obj, "all");
				// Each key must match the server's type name character for character. A key that
				// differs is not flagged; its field just gets what getCount returns for an absent
				// key.
				movieCount = getCount(obj, "看电影");
				musicCount = getCount(obj, "听音乐");
				ballCount = getCount(obj, "看球");
				parkCount = getCount(obj, "逛公园");
				driveCount = getCount(obj, "驾驶");
				egameCount = getCount(obj, "电玩");
				runCount = getCount(obj, "慢跑");
				golfCount = getCount(obj, "高尔夫");
				tennisCount = getCount(obj, "网球");
				skiCount = getCount(obj, "滑雪");
				horseCount = getCount(obj, "骑马");
				fitnessCount = getCount(obj, "健身");
				secretaryCount = getCount(obj, "文秘");
				shoppingCount = getCount(obj, "购物");
				tourGuideCount = getCount(obj, "导游");
				guideCount = getCount(obj, "向导");
				lolCount = getCount(obj, "英雄联盟");
				wowCount = getCount(obj, "魔兽");
				dahuaxiyou2Count = getCount(obj, "大话西游2");
				walkCount = getCount(obj, "逛街");
				eatCount = getCount(obj, "吃饭");
				cardCount = getCount(obj, "棋牌");
				drinkCount = getCount(obj, "酒吧");
				tripCount = getCount(obj, "旅行");
				hillCount = getCount(obj, "爬山");
				outingCount = getCount(obj, "郊游");
				swimCount = getCount(obj, "游泳");
				tableTennisCount = getCount(obj, "台球");
				badmintonCount = getCount(obj, "羽毛球");
				bikeCount = getCount(obj, "骑车");
				bowlingCount = getCount(obj, "保龄球");
				kartCount = getCount(obj, "卡丁车");
				modelCount = getCount(obj, "模特");
				doctorCount = getCount(obj, "就医");
				readingCount = getCount(obj, "陪读");
				hairdressingCount = getCount(obj, "美容美发");
				anhei3Count = getCount(obj, "暗黑3");
				// "dota2" and "CF" are Latin-script keys among the Chinese ones. JSONObject keys
				// are case-sensitive, so "cf" would not match "CF".
				dota2Count = getCount(obj, "dota2");
				cfCount = getCount(obj, "CF");
				jianlingCount = getCount(obj, "剑灵");
				phychologyCount = getCount(obj, "心理学");
				loveCount = getCount(obj, "爱情");
				sportsCount = getCount(obj, "体育");
				marriageCount = getCount(obj, "婚姻");
				politicalCount = getCount(obj, "政治");
				economyCount = getCount(obj, "经济");
				chineseCount = getCount(obj, "汉语");
				englishCount = getCount(obj, "英语");
				frenchCount = getCount(obj, "法语");
				germanCount = getCount(obj, "德语");
				italianCount = getCount(obj, "意大利语");
				japaneseCount = getCount(obj, "日语");
				koreanCount = getCount(obj, "韩语");
				russianCount = getCount(obj, "俄语");
				// This is the last read. Any new service type must be added here with its exact
				// key, or its field stays null.
				spanishCount = getCount(obj, "西班牙语");
			} catch (JSONException e) {
				e.printStackTrace();
				// After this catch, the earlier counts hold values and the later ones are null, so
				// callers that parse them must handle null as well as digits.
				EFrameLoggerUtil.e(getClass().getName(), "parse ServiceCountEntity json error!");
			}
		}
	}

	/**
	 * The count under key, or "0" when the key is missing or null.
	 */
	private static String getCount(JSONObject obj, String key) throws JSONException {
		// getString may throw JSONException. getCount passes it up, and the constructor's catch
		// then ends the whole read.
		String count = getString(obj, key);
		// For example, "12" stays "12", "0" stays "0", and "" becomes "0".
		return count.equals("") ? "0" : count;
	}

	/**
	 * Each getter returns its field as stored: a decimal string, "0" for a type with no entry, or
	 * null if parsing never reached it.
	 */
	public String getAllCount() {
		return allCount;
	}

	public String getMovieCount() {
		return movieCount;
	}

	public String getMusicCount() {
		return musicCount;
	}

	public String getBallCount() {
		return ballCount;
	}

	public String getParkCount() {
		return parkCount;
	}

	public String getDriveCount() {
		return driveCount;
	}

	public String getEgameCount() {
		return egameCount;
	}

	public String getRunCount() {
		return runCount;
	}

	public String getGolfCount() {
		return golfCount;
	}

	public String getTennisCount() {
		return tennisCount;
	}

	public String getSkiCount() {
		return skiCount;
	}

	public String getHorseCount() {
		return horseCount;
	}

	public String getFitnessCount() {
		return fitnessCount;
	}

	public String getSecretaryCount() {
		return secretaryCount;
	}

	public String getShoppingCount() {
		return shoppingCount;
	}

	public String getTourGuideCount() {
		return tourGuideCount;
	}

	public String getGuideCount() {
		return guideCount;
	}

	public String getLolCount() {
		return lolCount;
	}

	public String getWowCount() {
		return wowCount;
	}

	public String getDahuaxiyou2Count() {
		return dahuaxiyou2Count;
	}

	public String getWalkCount() {
		return walkCount;
	}

	public String getEatCount() {
		return eatCount;
	}

	public String getCardCount() {
		return cardCount;
	}

	public String getDrinkCount() {
		return drinkCount;
	}

	public String getTripCount() {
		return tripCount;
	}

	public String getHillCount() {
		return hillCount;
	}

	public String getOutingCount() {
		return outingCount;
	}

	public String getSwimCount() {
		return swimCount;
	}

	public String getTableTennisCount() {
		return tableTennisCount;
	}

	public String getBadmintonCount() {
		return badmintonCount;
	}

	public String getBikeCount() {
		return bikeCount;
	}

	public String getBowlingCount() {
		return bowlingCount;
	}

	public String getKartCount() {
		return kartCount;
	}

	public String getModelCount() {
		return modelCount;
	}

	public String getDoctorCount() {
		return doctorCount;
	}

	public String getReadingCount() {
		return readingCount;
	}

	public String getHairdressingCount() {
		return hairdressingCount;
	}

	public String getAnhei3Count() {
		return anhei3Count;
	}

	public String getDota2Count() {
		return dota2Count;
	}

	/**
	 * Returns the count read from the upper-case key "CF".
	 */
	public String getCfCount() {
		return cfCount;
	}

	public String getJianlingCount() {
		return jianlingCount;
	}

	public String getPhychologyCount() {
		return phychologyCount;
	}

	public String getLoveCount() {
		return loveCount;
	}

	public String getSportsCount() {
		return sportsCount;
	}

	public String getMarriageCount() {
		return marriageCount;
	}

	public String getPoliticalCount() {
		return politicalCount;
	}

	public String getEconomyCount() {
		return economyCount;
	}

	public String getChineseCount() {
		return chineseCount;
	}

	public String getEnglishCount() {
		return englishCount;
	}

	public String getFrenchCount() {
		return frenchCount;
	}

	public String getGermanCount() {
		return germanCount;
	}

	public String getItalianCount() {
		return italianCount;
	}

	public String getJapaneseCount() {
		return japaneseCount;
	}

	public String getKoreanCount() {
		return koreanCount;
	}

	public String getRussianCount() {
		return russianCount;
	}

	/**
	 * This is the last getter. A new service type needs a field, a read in the constructor with
	 * its exact key, and a getter like this one.
	 */
	public String getSpanishCount() {
		return spanishCount;
	}
}
