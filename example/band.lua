-- A Corona app that runs the plug-in with a headband: it asks for the permissions, opens
-- Bluetooth, searches for bands, pairs with the first one found, samples and scores a session,
-- asks the band for its firmware, serial number and gain, then disconnects and closes.
local fb = require "plugin.focusband"

local paired = false
local scores = 0
local levels = 0
local info = { [8010] = "Firmware revision", [9200] = "Stream rate", [9600] = "EEG register",
               [1100] = "Connection properties" }

local function listener(event)
    local index, data = event.index, event.data
    if index == 9910 then
        print("Permission: " .. data)
    elseif index == 1000 then
        print("Bluetooth: " .. data)
        if data == "1" then
            fb.fbConnect()
        end
    elseif index == 9950 then
        print("Pairing alert: " .. data)
    elseif index == 9800 then
        print("Bands found: " .. data)
        if not paired and data ~= "" then
            paired = true
            fb.fbPairWith(data:match("[^,]+"))
        end
    elseif index == 1500 then
        print("Connected: " .. data)
        if data == "1" then
            fb.fbLoadProfile("EEG")
        end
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
    elseif index == 3000 then
        scores = scores + 1
        print("Scores (mushin, quiet eye, total): " .. data)
        if scores == 6 then
            fb.fbStopSession()
            fb.fbGetFirmwareVersion()
            fb.fbGetFocusBandGain()
        end
    elseif index == 9100 then
        print("Firmware: " .. data)
    elseif index == 9400 then
        print("Serial number: " .. data)
    elseif index == 9300 then
        print("Band gain: " .. data)
        fb.fbDisconnect()
        fb.fbClose()
    elseif index == 8000 then
        print("Battery (status, volts, charge): " .. data)
    elseif index == 8800 then
        print("Signal strength: " .. data)
    elseif info[index] then
        print(info[index] .. ": " .. data)
    end
end

fb.init(listener)
fb.fbGetPermission()
fb.fbOpen(0)
