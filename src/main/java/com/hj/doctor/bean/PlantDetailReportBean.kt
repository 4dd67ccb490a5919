package com.hj.doctor.bean

/**
 * Plain class, not a data class, so equality is by reference. Defaults on min, max and the
 * OtherDataFormat integers come before required parameters, so they only apply when callers pass
 * the later arguments by name.
 */
class PlantDetailReportBean(
    var temperature: TMLEDataFormat,
    var moisture: TMLEDataFormat,
    var light: TMLEDataFormat,
    var ec: TMLEDataFormat,
    var data: OtherDataFormat
) {
    //温度、湿度、光照、酸碱值 (TMLE)的数据格式
    class TMLEDataFormat(
        var min: Int = 0,//健康范围最小值
        var max: Int = 0,//健康范围最大值
        var part1: String,//总体描述
        var part2: String,//适宜养护思路
        var part3: String,//注意事项
        var advise: String,//指导意义
        var result: String//检测结果
    )

    //其他数据
    class OtherDataFormat(
        var temperature: String,//植物适宜温度范围关键字段
        var moisture: Int = 0,//最适合浇水的湿度健康最小值
        var light: Int = 0,//最适合浇水的光照健康最小值
        var ec: Int = 0,//最适合浇水的酸碱度健康最小值
        var name: String,//植物名称
        var anotherName: String,//植物别称
        var scientificName: String,//植物学名
        var moral: String,//植物寓意
        var testDate: String,//检测日期
        var flowerTalk: String,//总体诊断意见
        var score: Int = 0,   //整体评分
        var advise: String,//解问/售后描述
        var plantImageId: String,
        var testReportId: String,
        var growthHabit: String //生长习性
    )
}
