/*
 * Mutable bean with two double scores, arith and chinese, set through either constructor or
 * setters.
 */
package com.obnotix.template.test.model;

/**
 * @description 成绩
 */
public class Achievement {
	private double arith;
	private double chinese;
	public Achievement(){}
	public Achievement(double arith,double chinese){
		this.arith=arith;
		this.chinese=chinese;
	}
	public double getArith() {
		return arith;
	}
	public void setArith(double arith) {
		this.arith = arith;
	}
	public double getChinese() {
		return chinese;
	}
	public void setChinese(double chinese) {
		this.chinese = chinese;
	}
	
	/**
	 * Doubles print with a decimal, so new Achievement(61,71) gives arith=61.0,chinese=71.0.
	 */
	public String toString(){
		return "arith="+arith+",chinese="+chinese;
	}
}
