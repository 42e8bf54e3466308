package com.example.game;

import com.common.common.act.WelcomeAct;

/** The game's launcher activity (the host's part). */
public class StartAct extends WelcomeAct {
}
