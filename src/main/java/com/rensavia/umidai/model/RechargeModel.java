package com.rensavia.umidai.model;

/**
 * 快捷支付订单（服务器返回的 data），原样转成 JSON 交给支付插件，字段名即订单参数名
 */
public class RechargeModel {
	private String oid_partner;// 商户号
	private String busi_partner;// 业务类型
	private String no_order;// 订单号
	private String dt_order;// 下单时间
	private String name_goods;// 商品名称
	private String info_order;// 订单描述
	private String money_order;// 金额
	private String notify_url;// 支付结果通知地址
	private String valid_order;// 订单有效时间
	private String risk_item;// 风控参数
	private String user_id;// 用户id
	private String id_type;// 证件类型
	private String id_no;// 证件号
	private String acct_name;// 姓名
	private String card_no;// 银行卡号
	private String no_agree;// 签约协议号
	private String flag_modify;// 是否可修改姓名证件
	private String sign_type;// 签名方式
	private String sign;// 签名
}
