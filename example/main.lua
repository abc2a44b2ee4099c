-- A Corona app that runs the plug-in on its built-in simulator: it opens the simulator, connects,
-- loads the EEG profile, samples, scores a short session and disconnects.
local fb = require "plugin.focusband"

local scores = 0
local levels = 0

local function listener(event)
    local index, data = event.index, event.data
    if index == 9000 then
        print("Library version: " .. data)
    elseif index == 1000 then
        print("Opened: " .. data)
        fb.fbConnect()
    elseif index == 1500 then
        print("Connected: " .. data)
        if data == "1" then
            fb.fbLoadProfile("EEG")
        end
    elseif index == 7425 then
        print("Band names: " .. data)
    elseif index == 2100 then
        print("Profile: " .. data)
        fb.fbStartSampling(6)
        fb.fbStartSession()
    elseif index == 7400 then
        levels = levels + 1
        if levels % 256 == 1 then
            print("Band levels: " .. data)
        end
    elseif index == 8200 then
        print("Sensor contact: " .. data)
    elseif index == 8000 then
        print("Battery (status, volts, charge): " .. data)
    elseif index == 3000 then
        scores = scores + 1
        print("Scores (mushin, quiet eye, total): " .. data)
        if scores == 12 then
            fb.fbStopSession()
            fb.fbStopSampling()
            fb.fbDisconnect()
        end
    end
end

fb.init(listener)
fb.fbGetLibraryVersion()
fb.fbOpen(1)
