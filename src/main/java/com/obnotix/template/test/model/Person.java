/*
 * Mutable model of a person with a name, sex and age, plus a list of achievements that only grows
 * through addAchievement.
 */
package com.obnotix.template.test.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人信息
 */
public class Person {
	private String name;
	private String sex;
	private int age;
	/**
	 * Starts as an empty list and is never reassigned; getAchievements returns this same list, so
	 * callers can change it directly.
	 */
	private List<Achievement> achievements = new ArrayList<Achievement>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public List<Achievement> getAchievements() {
		return achievements;
	}
	public void addAchievement(Achievement achievement) {
		achievements.add(achievement);
	}
}
