package com.melrono.task.bean;

/** A collected job (collect_list), shaped as TaskBean. */
public class CollectionBean extends TaskBean {
}
