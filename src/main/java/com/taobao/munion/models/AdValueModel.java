package com.taobao.munion.models;

/**
 * 模型转换器所用模型的基类。
 *
 */
public class AdValueModel extends ValueModel {

}
