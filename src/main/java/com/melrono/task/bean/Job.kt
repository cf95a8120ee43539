package com.melrono.task.bean

//{
//    "job_id": "42",   //任务ID
//    "job_name": "司法考试",   //任务名称
//    "job_price": "10.00",   //任务价格
//    "tags": [  //标签
//        "美团APP",
//        "充值"
//    ]
//}
data class Job(
    val job_id:String,
    val job_name:String,
    val job_price:String,
    var tags: ArrayList<String>
)
