package com.quavirex.payviceforagents.agent_onboarding.Activity

import android.support.v7.app.AppCompatActivity

/** The screen of J44 agent sign-up; its issue fills it. */
class AgentOnboardingActivity : AppCompatActivity()
