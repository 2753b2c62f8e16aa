package com.quavirex.payviceforagents.activities

/** The home screen after login (J11, J12); filled in by the login and home issue. */
class MainActivity : BaseActivity()
