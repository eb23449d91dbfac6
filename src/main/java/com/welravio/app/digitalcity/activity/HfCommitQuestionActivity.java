package com.welravio.app.digitalcity.activity;

/**
 * 提问（非阜南版的入口：SubMainActivity右上角、HfHomeFragment的提问按钮）。
 * 与阜南版同一表单：登录后填写标题、内容、密码、姓名、电话，选类型、部门等，以publishquestion提交
 */
public class HfCommitQuestionActivity extends HfCommitQuestionActivity_Fn {
}
